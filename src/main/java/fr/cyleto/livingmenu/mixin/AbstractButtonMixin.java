/*
 * Takes over drawing of every AbstractButton when both the mod and its modern UI are enabled. The
 * head injection either draws nothing for an invisible button or hands the button to
 * Skin.vanillaButton, and in both cases cancels vanilla drawing.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.Skin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the chrome of vanilla buttons with the skinned button when the
 * modern UI is enabled. Fully transparent buttons are skipped entirely.
 */
@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin {

    @Inject(method = "extractWidgetRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$render(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        LMConfig c = LMConfig.get();
        // With either flag off, the method returns without cancelling, so vanilla drawing runs
        // unchanged.
        if (!c.enabled || !c.modernUi) return;
        AbstractWidget w = (AbstractWidget) (Object) this;
        float a = w.getAlpha();
        // Alpha at or below 0.001 counts as invisible, so cancelling here skips both the skin and
        // vanilla.
        if (a <= 0.001f) {
            ci.cancel();
            return;
        }
        Skin.vanillaButton(g, w, a);
        ci.cancel();
    }
}
