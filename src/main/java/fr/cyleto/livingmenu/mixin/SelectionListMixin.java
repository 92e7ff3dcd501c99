/*
 * Restyles selection lists when the modern UI is enabled. The list background becomes a Skin glass
 * panel, and the separator lines are removed.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.MenuTheme;
import fr.cyleto.livingmenu.ui.Skin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSelectionList.class)
public class SelectionListMixin {
    @Inject(method = "extractListBackground", at = @At("HEAD"), cancellable = true)
    private void livingmenu$background(GuiGraphicsExtractor g, CallbackInfo ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        AbstractSelectionList<? extends AbstractSelectionList.Entry<?>> list =
                (AbstractSelectionList<? extends AbstractSelectionList.Entry<?>>) (Object) this;
        // The WHITE theme draws the glass at full value and then fills the inside, inset one pixel
        // on each side, with the native content surface colour. A list at x 10, 100 wide, is
        // filled from x 11 to 109.
        if (Skin.theme() == MenuTheme.WHITE) {
            Skin.glass(g, list.getX(), list.getY(), list.getWidth(), list.getHeight(), 1f, 1f);
            g.fill(list.getX() + 1, list.getY() + 1, list.getX() + list.getWidth() - 1,
                    list.getY() + list.getHeight() - 1, Skin.nativeContentSurface());
        } else {
            // Other themes draw only the glass, with the last argument at .68 instead of 1.
            Skin.glass(g, list.getX(), list.getY(), list.getWidth(), list.getHeight(), 1f, .68f);
        }
        ci.cancel();
    }

    @Inject(method = "extractListSeparators", at = @At("HEAD"), cancellable = true)
    private void livingmenu$separators(GuiGraphicsExtractor g, CallbackInfo ci) {
        // Separators are dropped entirely, and nothing is drawn in their place.
        if (LMConfig.get().enabled && LMConfig.get().modernUi) ci.cancel();
    }
}
