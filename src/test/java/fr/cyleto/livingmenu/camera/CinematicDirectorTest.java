/*
 * Drives CinematicDirector with a stub world whose ground is fixed at 64, whose chunk readiness
 * the test switches and whose teleports it counts. It checks waiting for chunks, the fade-in, how
 * bad or large time steps are handled, wrapping of the shot loop, and the failure after 15 s
 * unready. It also checks the push and drag camera controls.
 */
package fr.cyleto.livingmenu.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.model.Shot;
import java.util.List;
import java.util.Random;
import org.junit.jupiter.api.Test;

class CinematicDirectorTest {
    /**
     * Stub world: ready is switched by the test, and teleports counts every teleport request.
     */
    static final class World implements CinematicDirector.WorldAccess {
        boolean ready;
        int teleports;
        public double ground(double x, double z) { return 64; }
        public boolean ready(double x, double z) { return ready; }
        public void teleport(double x, double z) { teleports++; }
    }

    /**
     * Steps in 0.05 s ticks. The 1e-9 margin keeps float drift from adding a tick, so 1 s runs 20
     * updates.
     */
    private static void run(CinematicDirector d, double seconds) {
        for (double t = 0; t < seconds - 1e-9; t += 0.05) d.update(0.05);
    }

    @Test
    void waitsForChunksThenFadesInFlyingAboveGroundAndGivesUpAfter15s() {
        assertThrows(IllegalArgumentException.class, () -> new CinematicDirector(List.of(), new World()));
        World w = new World();
        CinematicDirector d = new CinematicDirector(List.of(new Shot()), w, new Random(3));
        run(d, 1);
        // NaN and negative steps must not start playback.
        d.update(Double.NaN);
        d.update(-1);
        assertFalse(d.playing());
        assertEquals(1, w.teleports, "start requested once");
        assertFalse(d.beginDrag(), "no drag yet");
        // The chunks become ready only now, after 1 s of waiting.
        w.ready = true;
        d.update(0.1);
        assertFalse(d.playing(), "readiness must hold 0.15 s");
        d.update(0.1);
        // The second 0.1 update brings readiness to 0.2 s, past the 0.15 s it must hold. Playback
        // starts with the fade still above half.
        assertTrue(d.playing() && d.fade > 0.5);
        run(d, 1);
        assertEquals(0.0, d.fade, 1e-9);
        // The ground is 64, so the camera flies at least 8 blocks above it.
        assertTrue(d.outY >= 72, "above the ground: " + d.outY);
        double before = d.shotTime;
        d.update(5);
        assertEquals(before + 0.1, d.shotTime, 1e-9, "a stall advances 0.1 s at most");
        run(d, 30);
        assertTrue(d.shotTime < 30 && w.teleports > 1, "the loop wraps; moves teleport");

        CinematicDirector stuck = new CinematicDirector(List.of(new Shot()), new World(), new Random(3));
        // Never ready: run past 15 s, the director throws.
        assertThrows(IllegalStateException.class, () -> run(stuck, 16));
    }

    @Test
    void pushPullsBackAndDragTurnsAroundAPivotWithinBoundsAndIsRefusedWhilePushed() {
        World w = new World();
        w.ready = true;
        CinematicDirector d = new CinematicDirector(List.of(new Shot()), w, new Random(5));
        run(d, 1);
        double x = d.outX, z = d.outZ, ry = Math.toRadians(d.outYaw), rp = Math.toRadians(d.outPitch);
        d.setPush(5);
        // A tiny step applies the push without noticeably moving along the shot.
        d.update(1e-6);
        // Pushed 5 blocks back: against the view's horizontal direction (-sin yaw, cos yaw).
        assertEquals(-5 * Math.cos(rp), (d.outX - x) * -Math.sin(ry) + (d.outZ - z) * Math.cos(ry), 0.01);
        // A drag cannot begin while pushed. A NaN push clears it so a drag can begin.
        assertFalse(d.beginDrag());
        d.setPush(Double.NaN);
        assertTrue(d.beginDrag() && d.dragging());
        double yaw = d.outYaw;
        d.drag(1, 0); // clamped to 0.25 of the screen: 35 degrees
        d.drag(Double.NaN, 0);
        run(d, 2);
        assertEquals(yaw - 35, d.outYaw, 0.5);
        // Twenty full upward drags go far past the limit.
        for (int i = 0; i < 20; i++) d.drag(0, -1);
        run(d, 3);
        assertEquals(55, d.outPitch, 0.5, "pitch stays within 55 degrees");
        d.endDrag();
        assertFalse(d.dragging());
        d.drag(1, 0);
        run(d, 0.1);
        // After endDrag, a further drag leaves the yaw short of yaw - 40.
        assertTrue(d.outYaw > yaw - 40, "a released drag turns nothing");
    }
}
