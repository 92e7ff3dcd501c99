/*
 * Checks ExitSequence's frame clock and its one-shot completion, fed with nanosecond timestamps.
 * It also checks that ExitTransition, with no sequence running, declines a quit message that
 * equals but is not the game's own, and reports an idle state.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.camera.ExitShot;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ExitRulesTest {
    /**
     * One millisecond in nanoseconds.
     */
    private static final long MS = 1_000_000L;

    @Test
    void clockCapsEachFrameIgnoresABackwardClockAndQuitsOnce() {
        int[] quits = {0};
        ExitSequence s = new ExitSequence(0);
        // The first frame comes 5 s after the start but counts as one 50 ms frame, so phase is 50
        // over the 2400 ms length.
        s.frame(5_000 * MS);
        assertEquals(50 / 2400.0, s.phase(0), 1e-12, "a 5 s stall counts as one 50 ms frame");
        s.frame(0);
        assertEquals(50 / 2400.0, s.phase(0), 1e-12, "a clock going back adds nothing");
        // Frames 1 to 46 at 50 ms steps add 2300 ms, bringing the counted time to 2350 ms, still
        // short of 2400.
        for (int i = 1; i < 47; i++) s.frame(i * 50 * MS);
        assertFalse(s.complete(0, () -> quits[0]++), "47 frames are not enough");
        s.frame(47 * 50 * MS);
        // The 48th frame reaches 2400 ms; complete runs the quit callback, and a second call does
        // not run it again.
        assertTrue(s.complete(0, () -> quits[0]++));
        assertFalse(s.complete(0, () -> quits[0]++));
        assertEquals(1, quits[0]);

        ExitSequence cancelled = new ExitSequence(0);
        // A cancelled sequence stays at phase 0 through 60 frames and does not complete.
        cancelled.cancel();
        for (int i = 1; i <= 60; i++) cancelled.frame(i * 50 * MS);
        assertEquals(0, cancelled.phase(0));
        assertFalse(cancelled.complete(0, () -> quits[0]++));
    }

    @Test
    void withoutASequenceOnlyTheQuitMessageItselfIsTakenOver() {
        // an equal message that is not the quit message instance goes the native way before the game is looked at
        assertFalse(ExitTransition.begin((Minecraft) null, Component.translatable("multiplayer.status.quitting")));
        ExitTransition.tick(null);
        ExitTransition.cancel(null);
        assertFalse(ExitTransition.active());
        assertNull(ExitTransition.cameraView());
        assertFalse(ExitTransition.detached(new ExitShot(100, 0, 0, 0, 0)), "no eye captured: never detached");
        assertEquals(0f, ExitTransition.returnOpacity(), "no fade before the first native quit");
    }
}
