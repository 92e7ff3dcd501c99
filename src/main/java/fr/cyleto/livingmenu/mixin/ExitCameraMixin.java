/*
 * Runs after Camera.alignWithEntity has placed the camera on its entity. It applies the position,
 * yaw, pitch and detached flag of the shot that ExitTransition reports for this frame, and with no
 * shot the vanilla placement stands.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.camera.ExitShot;
import fr.cyleto.livingmenu.ui.ExitTransition;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the exit transition provides a camera view, it overrides the camera's
 * position, rotation and detached state after the native alignment.
 */
@Mixin(Camera.class)
public abstract class ExitCameraMixin {
    @Shadow private boolean detached;
    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yaw, float pitch);

    /**
     * require = 1 makes mixin application fail if this injection point cannot be found.
     */
    @Inject(method = "alignWithEntity", at = @At("RETURN"), require = 1)
    private void livingmenu$pullback(float partialTick, CallbackInfo ci) {
        ExitShot view = ExitTransition.cameraView();
        if (view == null) return;
        setPosition(view.x(), view.y(), view.z());
        // The shot's yaw and pitch are narrowed to float, the type the Camera setter takes.
        setRotation((float) view.yaw(), (float) view.pitch());
        // Set after position and rotation, so the shot also decides whether the camera counts as
        // detached.
        detached = ExitTransition.detached(view);
    }
}
