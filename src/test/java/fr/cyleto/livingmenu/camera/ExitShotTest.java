/*
 * Checks ExitShot's pull-back. It samples from a start pose toward 9 blocks behind and 3 above an
 * eye at 0,64,0 facing yaw 10. Progress is clamped at both ends, and the blackout and ease curves
 * map progress into 0..1.
 */
package fr.cyleto.livingmenu.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExitShotTest {
    @Test
    void pullBackTurnsTheShortWayToNineBehindThreeAbove() {
        ExitShot start = new ExitShot(1, 2, 3, 350, -20);
        assertEquals(start, ExitShot.sample(start, 0, 64, 0, 10, -1));
        // From 350 to the target 370 is +20. Halfway gives 360, not a turn through 340 degrees.
        assertEquals(360, ExitShot.sample(start, 0, 64, 0, 10, 0.5).yaw(), 1e-9, "20 degrees through north, not 340 back");
        ExitShot end = ExitShot.sample(start, 0, 64, 0, 10, 2);
        assertEquals(370, end.yaw(), 1e-9);
        assertEquals(9 * Math.sin(Math.toRadians(10)), end.x(), 1e-9, "behind a player facing yaw 10");
        // Behind a player at yaw 10 is x = 9 sin 10° and z = -9 cos 10°.
        assertEquals(-9 * Math.cos(Math.toRadians(10)), end.z(), 1e-9);
        assertEquals(67, end.y(), 1e-9);
        // The pitch looks down by atan2(2.75, 9), about 17 degrees.
        assertEquals(Math.toDegrees(Math.atan2(2.75, 9)), end.pitch(), 1e-9);
    }

    @Test
    void blackoutWaitsThenCoversBeforeTheEnd() {
        // Up to 0.12 no blackout yet, full cover from 0.88, and 0.5 at the midpoint.
        assertEquals(0, ExitShot.blackout(0.12));
        assertEquals(0.5, ExitShot.blackout(0.5), 1e-9);
        assertEquals(1, ExitShot.blackout(0.88), 1e-9);
        assertEquals(0.5, ExitShot.ease(0.5), 1e-9);
        assertEquals(1, ExitShot.ease(3));
    }
}
