/*
 * Steps IntroTimeline by hand through its WAITING, FILM and DONE stages, checking lens scale,
 * camera rate and logo and menu opacity at set times, and the early ends. Each update takes a time
 * step followed by four flags, the camera flag being the fourth argument.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.cyleto.livingmenu.ui.IntroTimeline.Stage;
import org.junit.jupiter.api.Test;

class IntroTimelineTest {
    private static void run(IntroTimeline t, double seconds, boolean camera) {
        // Advances in 0.05 s steps, 20 per second, with the given camera flag and the other flags
        // set for a normal run.
        for (int i = 0; i < Math.round(seconds * 20); i++) t.update(0.05, true, true, camera, false);
    }

    @Test
    void waitsForTheCameraThenPlaysTwelveSecondsWithLensRateAndMenuCurves() {
        IntroTimeline t = new IntroTimeline();
        assertEquals(1.0, t.menuAlpha());
        t.arm();
        t.update(5, false, true, true, false); // resources still loading: no time passes
        // A NaN step adds no time either, so the stage is still WAITING.
        t.update(Double.NaN, true, true, true, false);
        assertEquals(Stage.WAITING, t.stage());
        assertEquals(0.0, t.menuAlpha());
        // 21 s without a camera keeps it waiting; the next update with a camera starts the film.
        run(t, 21, false);
        t.update(0.05, true, true, true, false);
        assertEquals(Stage.FILM, t.stage());
        assertEquals(1.14, t.lensScale(), 1e-9);
        assertEquals(0.9, t.cameraRate(), 1e-9);
        // After 6 s of film the camera rate has gone from 0.9 to 1.3 and the logo is fully shown.
        run(t, 6, true);
        assertEquals(1.3, t.cameraRate(), 1e-6);
        assertEquals(1.0, t.logoAlpha(), 1e-9);
        assertEquals(0.0, t.menuAlpha());
        // The 5 s step counts as 0.1 s, so after 5.15 s more the film stands at 6 + 0.1 + 5.15 =
        // 11.25 s.
        t.update(5, true, true, true, false); // one step of 0.1 s at most
        run(t, 5.15, true);
        assertEquals(1.0, t.lensScale(), 1e-9);
        assertEquals(0.5, t.menuAlpha(), 1e-6); // 11.25 s: halfway through the fade-in
        // 0.75 s more reaches 12 s, and the film ends.
        run(t, 0.75, true);
        assertEquals(Stage.DONE, t.stage());
        assertEquals(1.0, t.handoff());
        t.arm();
        assertEquals(Stage.DONE, t.stage(), "armed once only");
    }

    @Test
    void endsEarlyWithoutWorldOnFailureAfter22sOrWhenTheCameraIsLost() {
        boolean[][] cases = {{false, false}, {true, true}}; // {hasWorld, failed}
        for (boolean[] c : cases) {
            IntroTimeline t = new IntroTimeline();
            t.arm();
            // No world, or a set failure flag, ends the intro on the first update.
            t.update(0.05, true, c[0], true, c[1]);
            assertEquals(Stage.DONE, t.stage());
        }
        IntroTimeline slow = new IntroTimeline();
        slow.arm();
        // 22.1 s without a camera passes the wait limit.
        run(slow, 22.1, false);
        assertEquals(Stage.DONE, slow.stage());
        IntroTimeline lost = new IntroTimeline();
        lost.arm();
        run(lost, 1, true);
        // A single step without the camera, after it was seen, ends the intro.
        run(lost, 0.05, false);
        assertEquals(Stage.DONE, lost.stage());
    }
}
