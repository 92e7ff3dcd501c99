/*
 * Hooks the head of GameRenderer.extract so that, once per frame and before anything is drawn, the
 * thumbnails, the return backdrop and the exit transition each get their per-frame call, in that
 * fixed order.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ui.ExitTransition;
import fr.cyleto.livingmenu.ui.ReturnBackdrop;
import fr.cyleto.livingmenu.ui.Thumbs;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Per-frame maintenance at the start of each render extraction.
 */
@Mixin(GameRenderer.class)
public class FrameMaintenanceMixin {
    @Inject(method = "extract", at = @At("HEAD"), require = 1)
    private void livingmenu$releasePreviousFrames(DeltaTracker tracker, boolean renderLevel,
                                                  CallbackInfo ci) {
        // Because this runs at the head, state left from the previous frame is handled before this
        // frame draws.
        Thumbs.beginFrame();
        ReturnBackdrop.beginFrame();
        ExitTransition.frame();
    }
}
