/*
 * Redraws the scrollbar of scrollable areas as a slim track and an accent-coloured thumb when the
 * modern UI is enabled. It reuses the vanilla scrollbar position and thumb size through shadowed
 * methods.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.Shapes;
import fr.cyleto.livingmenu.ui.Skin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractScrollArea;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractScrollArea.class)
public abstract class ScrollAreaMixin {
    @Shadow protected abstract boolean scrollable();
    @Shadow protected abstract int scrollBarX();
    @Shadow public abstract int scrollBarY();
    @Shadow protected abstract int scrollerHeight();

    @Inject(method = "extractScrollbar", at = @At("HEAD"), cancellable = true)
    private void livingmenu$scrollbar(GuiGraphicsExtractor g, int mx, int my, CallbackInfo ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        if (scrollable()) {
            AbstractScrollArea w = (AbstractScrollArea) (Object) this;
            // The track is 3 pixels wide, starts one pixel right of the vanilla scrollbar X, and
            // spans the widget's full height in a translucent colour.
            Shapes.rect(g, scrollBarX() + 1, w.getY(), 3, w.getHeight(), 0x44_3E_52_6A);
            // The thumb sits in the same column, taking the vanilla thumb Y and height.
            Shapes.rect(g, scrollBarX() + 1, scrollBarY(), 3, scrollerHeight(), Skin.ACCENT);
        }
        // Because the cancel sits outside the scrollable check, an area that cannot scroll shows
        // no scrollbar at all rather than the vanilla one.
        ci.cancel();
    }
}
