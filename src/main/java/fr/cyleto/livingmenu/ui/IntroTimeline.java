/*
 * Runs the intro as a state machine. arm() moves it once from DORMANT to WAITING, and update()
 * drives each later step using clamped frame times. The timeline waits up to 22 s for the camera,
 * then plays a DURATION-second film and ends in DONE. skip() can jump to DONE at any point. The
 * alpha, scale and rate getters all derive from the film's elapsed time through a smoothstep
 * curve, and logo() blends the logo between a centred film position and its place in the menu
 * panel.
 */
package fr.cyleto.livingmenu.ui;

/**
 * Chronologie de l'intro : attente de la caméra (22 s au plus), puis film de {@link #DURATION}
 * secondes avant l'apparition du menu.
 */
public final class IntroTimeline {

    public enum Stage { DORMANT, WAITING, FILM, DONE }

    public static final double DURATION = 12.0;

    private Stage stage = Stage.DORMANT;
    /**
     * Stays true once set, so a second arm() after the timeline reaches DONE does not restart it.
     */
    private boolean armed;
    private double waiting;
    private double elapsed;

    public void arm() {
        if (armed) return;
        armed = true;
        stage = Stage.WAITING;
    }

    public void update(double dt, boolean resourcesReady, boolean hasWorld, boolean cameraReady, boolean failed) {
        // Non-finite or negative steps are dropped, and each step is capped at 0.1 s, so a 2 s
        // hitch advances the timeline by only 0.1 s.
        if (!Double.isFinite(dt) || dt < 0) return;
        dt = Math.min(0.1, dt);
        if (!active() || !resourcesReady) return;
        // Checked only once resources are ready; a missing world or a failure ends the intro
        // straight away.
        if (!hasWorld || failed) {
            skip();
            return;
        }
        if (stage == Stage.WAITING) {
            waiting += dt;
            if (cameraReady) {
                stage = Stage.FILM;
                elapsed = 0;
            } else if (waiting >= 22.0) {
                skip();
            }
            return;
        }
        if (stage == Stage.FILM) {
            if (!cameraReady) {
                skip();
                return;
            }
            elapsed = Math.min(DURATION, elapsed + dt);
            // The small tolerance lets accumulated floating-point steps still reach DONE.
            if (elapsed >= DURATION - 1e-8) stage = Stage.DONE;
        }
    }

    public void skip() { stage = Stage.DONE; }

    public Stage stage() { return stage; }

    public boolean active() { return stage == Stage.WAITING || stage == Stage.FILM; }

    public double seconds() { return elapsed; }

    public double menuAlpha() {
        if (!active()) return 1.0;
        // The menu fades in between 10.5 s and 12 s of film; at 11.25 s the input is 0.5 and the
        // alpha is 0.5.
        return stage == Stage.FILM ? smooth((elapsed - 10.5) / 1.5) : 0.0;
    }

    public double logoAlpha() { return stage == Stage.FILM ? smooth((elapsed - 3.0) / 1.5) : 1.0; }

    /**
     * Outside the film, an active (waiting) timeline gives 0 and a finished or dormant one gives
     * 1, so the logo sits in the menu layout.
     */
    public double handoff() { return stage == Stage.FILM ? smooth((elapsed - 9.8) / 2.2) : (active() ? 0.0 : 1.0); }

    public double lensScale() { return stage == Stage.FILM ? 1.0 + 0.14 * (1.0 - smooth(elapsed / 10.5)) : 1.0; }

    /** Multiplicateur de vitesse de la caméra pendant le film. */
    public double cameraRate() {
        // The squared sine gives 0.9 at the start and end of the film and 1.3 at its 6 s midpoint.
        return stage == Stage.FILM
                ? 0.9 + 0.4 * Math.pow(Math.sin(Math.PI * elapsed / DURATION), 2)
                : 1.0;
    }

    public record Logo(double x, double y, double scale) {}

    public Logo logo(int width, int height, MenuLayout layout) {
        MenuLayout.Rect panel = layout.panel();
        // The logo is 256 units wide, so the scale fits the panel less 32 and is capped by steps
        // on header height.
        double normalScale = Math.min((panel.width() - 32) / 256.0, layout.headerHeight() < 40 ? 0.38
                : layout.headerHeight() < 50 ? 0.5 : layout.headerHeight() < 75 ? 0.62 : 0.78);
        double filmScale = Math.min(1.1, Math.min((width - 60) / 256.0, height < 220 ? 0.65 : 0.98));
        double normalX = panel.x() + (panel.width() - 256.0 * normalScale) / 2.0;
        double filmX = (width - 256.0 * filmScale) / 2.0;
        double blend = handoff();
        // Each coordinate and the scale are interpolated by handoff(), from the film pose
        // (centred, at a quarter of the height) to the panel pose.
        return new Logo(filmX + (normalX - filmX) * blend,
                height * 0.25 + (panel.y() + 9 - height * 0.25) * blend,
                filmScale + (normalScale - filmScale) * blend);
    }

    private static double smooth(double v) {
        v = Math.max(0, Math.min(1, v));
        // Smoothstep: input clamped to [0,1], then 3v²−2v³.
        return v * v * (3 - 2 * v);
    }
}
