/*
 * Checks ShotPlanner.plan on hand-built profiles: which cells become shot locations, the radius
 * given to a built cell, the shot types allowed early on, that two calls plan the same shots, that
 * long play adds a two-point VALLEY shot, and that a profile with no cells still films around its
 * last position. Cells are seeded through their sample sums, so each one's centre lands on a
 * chosen point.
 */
package fr.cyleto.livingmenu.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.model.Cell;
import fr.cyleto.livingmenu.model.Shot;
import fr.cyleto.livingmenu.model.ShotType;
import fr.cyleto.livingmenu.model.WorldProfile;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class ShotPlannerTest {
    /**
     * The last position is (5, 70, 5), where the first shot is expected; seconds sets
     * totalSeconds, which separates early play from long play.
     */
    private static WorldProfile profile(long seconds) {
        WorldProfile p = new WorldProfile();
        p.levelId = "w";
        p.totalSeconds = seconds;
        p.lastX = p.lastZ = 5;
        p.lastY = 70;
        return p;
    }

    /** A cell whose samples centre on (x, z). */
    private static void cell(WorldProfile p, int n, double x, double z, float dwell, float built) {
        // Cells are 32 blocks wide, and floorDiv rounds down, so (100, 0) lands in cell (3, 0) and
        // (0, -150) in cell (0, -5); the sums sx = x·n and sz = z·n make the mean exactly (x, z).
        Cell c = p.cell(Math.floorDiv((int) x, 32), Math.floorDiv((int) z, 32));
        c.n = n;
        c.sx = x * n;
        c.sz = z * n;
        c.dwell = dwell;
        c.built = built;
    }

    private static Set<String> places(List<Shot> shots) {
        // Truncates each shot's x and z to ints so places compare as strings such as 100,0.
        return shots.stream().map(s -> (int) s.x + "," + (int) s.z).collect(Collectors.toSet());
    }

    @Test
    void earlyPlanOpensAtTheLastPositionThenTheBestNearSpreadCells() {
        WorldProfile p = profile(60);
        cell(p, 1, 10, 10, 1, 0); // the last position's cell: kept with a single sample
        cell(p, 10, 100, 0, 50, 40); // best cell, built: radius 16 + 30 * 0.5
        cell(p, 1, 0, 120, 100, 0); // one sample: ignored
        cell(p, 10, 300, 0, 100, 0); // beyond 192 blocks: ignored
        cell(p, 10, 130, 0, 40, 0); // under 80 blocks from the best: ignored
        cell(p, 10, 0, -150, 30, 0);
        List<Shot> shots = ShotPlanner.plan(p);
        // Three shots: the last position plus the two cells left after the filters, the best one
        // at (100, 0) and the spread one at (0, -150).
        assertEquals(3, shots.size());
        Shot first = shots.getFirst();
        // The first shot sits exactly at lastX, lastY, lastZ, not at that cell's centre (10, 10).
        assertEquals(List.of(5.0, 70.0, 5.0), List.of(first.x, first.y, first.z));
        assertEquals(Set.of("5,5", "100,0", "0,-150"), places(shots));
        assertEquals(31.0, shots.stream().filter(s -> s.x == 100).findFirst().orElseThrow().radius);
        // Stage 0 types only; the same profile plans the same film.
        assertTrue(shots.stream().allMatch(s -> EnumSet.of(ShotType.FLYOVER, ShotType.VISTA, ShotType.ORBIT).contains(s.type)));
        assertEquals(shots.stream().map(s -> s.type + "" + s.angle).toList(),
                ShotPlanner.plan(p).stream().map(s -> s.type + "" + s.angle).toList());
    }

    @Test
    void longPlayAddsACrossingAndEmptyProfilesFilmVariantsAroundTheLastPosition() {
        // Three hours of play, with the two cells 150 blocks apart.
        WorldProfile p = profile(3 * 3600);
        cell(p, 10, 5, 5, 20, 0);
        cell(p, 10, 155, 5, 10, 0);
        List<Shot> shots = ShotPlanner.plan(p);
        // A VALLEY shot with a second point runs between the two cell centres, in either
        // direction.
        assertTrue(shots.stream().anyMatch(s -> s.type == ShotType.VALLEY && s.hasB && (s.x2 == 155 || s.x2 == 5)), "crossing");
        assertTrue(shots.size() >= 3);

        // A profile with no cells at all.
        List<Shot> alone = ShotPlanner.plan(profile(60));
        assertEquals(3, alone.size());
        assertEquals(Set.of("5,5"), places(alone));
        // All three shots stand at the last position, each with its own angle and none with a
        // second point.
        assertEquals(3, alone.stream().map(s -> s.angle).distinct().count());
        assertTrue(alone.stream().noneMatch(s -> s.hasB));
    }
}
