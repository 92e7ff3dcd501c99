package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.camera.ExitShot;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Plays a camera exit shot before the native disconnect, when quitting from the pause menu or a
 * menu page, then hands over to the native quit once the sequence completes.
 */
public final class ExitTransition {

    /**
     * All static fields below are set together in begin() and cleared together in clear();
     * sequence being non-null is the marker that an exit is running.
     */
    private static ExitSequence sequence;
    private static ExitShot initial;
    private static Vec3 eye;
    private static double yaw;
    private static ClientLevel level;
    private static ExitScreen screen;
    private static Runnable nativeQuit;
    private static boolean hudWas;
    private static boolean resuming;
    private static long returnStarted;

    private ExitTransition() {}

    /** Starts the exit sequence instead of quitting directly; returns false when the native quit should run. */
    public static boolean begin(Minecraft mc, Component reason) {
        return reason == ClientLevel.DEFAULT_QUIT_MESSAGE && begin(mc, () -> mc.disconnectFromWorld(reason));
    }

    /** Same sequence, ending with the given native quit instead of a disconnect. */
    public static boolean begin(Minecraft mc, Runnable quit) {
        LMConfig cfg = LMConfig.get();
        // Only the exact DEFAULT_QUIT_MESSAGE instance is intercepted (reference comparison); any
        // other reason takes the native path. While resuming is true, begin() returns false so the
        // native disconnect is not intercepted again.
        if (resuming || sequence != null || !cfg.enabled || !cfg.modernUi
                || mc.level == null || mc.player == null
                || PreviewManager.isPreviewServer(mc.getSingleplayerServer())) {
            return false;
        }
        if (!(mc.gui.screen() instanceof MenuPage) && !(mc.gui.screen() instanceof PauseScreen)) {
            return false;
        }

        Camera camera = mc.gameRenderer.mainCamera();
        // Without an initialized camera there is no starting shot to animate from.
        if (!camera.isInitialized()) return false;
        var position = camera.position();
        initial = new ExitShot(position.x, position.y, position.z, camera.yaw(), camera.xRot());
        eye = mc.player.getEyePosition();
        yaw = mc.player.getYRot();
        level = mc.level;
        // The prior HUD state is saved so clear() restores it rather than forcing the HUD visible.
        hudWas = mc.gui.hud.isHidden();
        Compat.setHudHidden(mc, true);
        nativeQuit = quit;
        sequence = new ExitSequence(System.nanoTime());
        screen = new ExitScreen();
        ReturnBackdrop.arm();
        mc.gui.setScreen(screen);
        PreviewManager.prewarmForReturn(mc);
        LivingMenuClient.LOG.debug("[LivingMenu] sortie de caméra avant sauvegarde native");
        return true;
    }

    /** Progress of the exit sequence, 0 when none is running. */
    public static double phase() {
        return sequence == null ? 0.0 : sequence.phase(System.nanoTime());
    }

    /** Whether an exit sequence is running. */
    public static boolean active() {
        return sequence != null;
    }
    /** True while the native disconnect is running. */
    public static boolean saving() { return resuming; }

    /** Advances the sequence on each rendered frame. */
    public static void frame() {
        if (sequence != null) sequence.frame(System.nanoTime());
    }

    /** Advances the exit on the client tick; runs the native disconnect once the sequence completes. */
    public static void tick(Minecraft mc) {
        if (sequence == null) return;
        if (mc.level != level || mc.player == null || mc.gui.screen() != screen) {
            cancel(mc); // the world or screen changed elsewhere: the captured camera is outdated
            return;
        }
        sequence.complete(System.nanoTime(), () -> {
            // Copied first because clear() nulls nativeQuit.
            Runnable quit = nativeQuit;
            clear(mc);
            // The finally block resets resuming even if the native quit throws.
            resuming = true;
            // Starts the fade read by returnOpacity(); it is never reset to 0 afterwards.
            returnStarted = System.nanoTime();
            try { quit.run(); } finally { resuming = false; }
        });
    }

    /**
     * No-op when no sequence runs.
     */
    public static void cancel(Minecraft mc) {
        if (sequence == null) return;
        sequence.cancel();
        clear(mc);
        ReturnBackdrop.clear(); // no return: drop the prewarmed backdrop
    }

    private static void clear(Minecraft mc) {
        Compat.setHudHidden(mc, hudWas);
        sequence = null;
        initial = null;
        eye = null;
        level = null;
        screen = null;
        nativeQuit = null;
    }

    public static float returnOpacity() {
        // Stays 0 until the first native quit; afterwards the fade runs over 300 ms, so 150 ms
        // after the start, ease receives 0.5.
        return returnStarted == 0L ? 0f : (float) (1.0 - ExitShot.ease((System.nanoTime() - returnStarted) / 300_000_000.0));
    }

    /** Camera view sampled at the current phase, or null when no sequence runs in the captured world. */
    public static ExitShot cameraView() {
        if (sequence == null) return null;
        Minecraft mc = Minecraft.getInstance();
        // A different level or a missing player means the captured positions no longer apply.
        if (mc.level != level || mc.player == null) return null;
        return ExitShot.sample(initial, eye.x, eye.y, eye.z, yaw, phase());
    }

    /** Whether the view has moved more than 0.55 blocks away from the player's eye. */
    public static boolean detached(ExitShot view) {
        // Squared distances avoid a square root: the threshold is 0.3025.
        return eye != null && new Vec3(view.x(), view.y(), view.z()).distanceToSqr(eye) > 0.55 * 0.55;
    }
}
