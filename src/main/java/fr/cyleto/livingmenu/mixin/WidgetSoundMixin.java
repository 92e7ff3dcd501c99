/*
 * Replaces the vanilla widget click sound with Fx.click whenever the modern UI option is on.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.Fx;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractWidget.class)
public abstract class WidgetSoundMixin {

    @Inject(method = "playDownSound", at = @At("HEAD"), cancellable = true)
    private void livingmenu$sound(SoundManager soundManager, CallbackInfo ci) {
        // Only modernUi is checked here, not the enabled switch.
        if (!LMConfig.get().modernUi) return;
        AbstractWidget widget = (AbstractWidget) (Object) this;
        // Widgets faded to near-zero alpha make no sound, yet the vanilla sound is cancelled for
        // them as well.
        if (widget.getAlpha() > 0.001F) Fx.click();
        ci.cancel();
    }
}
