/*
 * Checks ShotMath's clamped easings and its pacing, which must hit exactly 0 and 1 and always
 * rise. It checks that blend extrapolates past 1. Every ShotType must trace a closed loop at or
 * above a clearance over flat ground 64, and the orbit radius is capped at 48. It also checks the
 * terrain fallbacks and that direction -1 mirrors the route in z.
 */
package fr.cyleto.livingmenu.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.model.Shot;
import fr.cyleto.livingmenu.model.ShotType;
import org.junit.jupiter.api.Test;

class ShotMathTest {
    @Test
    void easingsClampAndPacingKeepsExactEndsAndNeverReverses() {
        assertEquals(0, ShotMath.smooth(-1));
        assertEquals(1, ShotMath.smoother(2));
        assertEquals(0.5, ShotMath.smooth(0.5), 1e-12);
        assertEquals(0.5, ShotMath.smoother(0.5), 1e-12);
        Shot s = new Shot();
        s.paceBias = 5; // both clamped to 0.3
        s.paceAmplitude = 5;
        s.pacePhase = 1;
        assertEquals(0, ShotMath.progress(s, -3));
        assertEquals(1, ShotMath.progress(s, 1), 1e-12);
        // Strictly rising over 200 samples even with the pacing clamped to its largest values.
        for (int i = 1; i <= 200; i++) assertTrue(ShotMath.progress(s, i / 200.0) > ShotMath.progress(s, (i - 1) / 200.0));
        Pose a = new Pose(0, 0, 0, 0, 0, 0), b = new Pose(1, 2, 3, 4, 5, 6);
        assertEquals(new Pose(2, 4, 6, 8, 10, 12), ShotMath.blend(a, b, 2), "blend extrapolates");
    }

    @Test
    void everyShotLoopsClosedWithinItsRadiusAndClearsTheTerrain() {
        Shot s = new Shot();
        s.x = 100;
        s.z = -40;
        s.y = 70;
        s.radius = 1000; // kept to 48
        for (ShotType type : ShotType.values()) {
            s.type = type;
            Pose start = ShotMath.pose(s, 0, (x, z) -> 64), end = ShotMath.pose(s, 1, (x, z) -> 64);
            assertEquals(start.x(), end.x(), 1e-6, type.name());
            assertEquals(start.z(), end.z(), 1e-6, type.name());
            // Over ground 64, the start stays at least 76 high, and the look point's y is 71, one
            // above the shot's y of 70.
            assertTrue(start.y() >= 76 && start.ly() == 71, type.name());
        }
        s.type = ShotType.ORBIT;
        Pose p = ShotMath.pose(s, 0, (x, z) -> 64);
        // The orbit starts exactly 48 blocks from the shot's centre, the capped radius.
        assertEquals(48, Math.hypot(p.x() - s.x, p.z() - s.z), 1e-6);
        // Unknown heights fall back to the shot's y; a ridge near the route raises the clearance.
        assertEquals(70 + 22, ShotMath.pose(s, 0, (x, z) -> Double.NaN).y(), 1e-6);
        // Route clearance sits 12 above the highest ground: unknown heights fall back to 70,
        // giving 82.
        assertEquals(82, ShotMath.routeClearance(s, (x, z) -> Double.NaN), 1e-6);
        // The orbit reaches x 148, past 140, so the 200 ridge gives 212.
        assertEquals(212, ShotMath.routeClearance(s, (x, z) -> x > 140 ? 200 : 64), 1e-6);
        s.direction = -1;
        Pose back = ShotMath.pose(s, 0.25, (x, z) -> 64);
        s.direction = 1;
        Pose fore = ShotMath.pose(s, 0.25, (x, z) -> 64);
        // At a quarter of the loop, the two directions lie mirror-wise about s.z, so their z
        // values add up to 2 * s.z.
        assertEquals(2 * s.z, back.z() + fore.z(), 1e-6, "mirrored");
    }
}
