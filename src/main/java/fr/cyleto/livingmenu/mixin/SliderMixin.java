/*
 * Draws every slider through Skin.slider instead of vanilla when the mod and its modern UI are
 * enabled.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.Skin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractSliderButton.class)
public class SliderMixin {
    /**
     * The slider's current position, read straight from the vanilla field.
     */
    @Shadow protected double value;
    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$slider(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        Skin.slider(g, (AbstractWidget) (Object) this, value);
        ci.cancel();
    }
}
