/*
 * Adjusts the result of FramerateLimitTracker.getFramerateLimit: while PreviewManager reports an
 * active preview, the limit is lowered to the configured fpsCap, otherwise it passes through.
 */
package fr.cyleto.livingmenu.mixin;

import com.mojang.blaze3d.platform.FramerateLimitTracker;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caps the frame rate to the configured "fpsCap" while a preview is active.
 */
@Mixin(FramerateLimitTracker.class)
public abstract class FramerateMixin {

    @Inject(method = "getFramerateLimit", at = @At("RETURN"), cancellable = true)
    private void livingmenu$limit(CallbackInfoReturnable<Integer> info) {
        if (PreviewManager.isActive()) {
            // Math.min only ever lowers the limit: a vanilla limit of 120 with fpsCap 60 gives 60,
            // while a vanilla limit of 30 stays 30.
            info.setReturnValue(Math.min(info.getReturnValue(), LMConfig.get().fpsCap));
        }
    }
}
