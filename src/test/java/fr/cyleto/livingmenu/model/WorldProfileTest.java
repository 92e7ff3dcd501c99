/*
 * Exercises WorldProfile's per-cell bookkeeping and ProfileStore's file layer. The first case sets
 * dwell and built on cells of row -1, runs decay and then prune, and checks which cells survive
 * and what score, relief and centerX give. The second saves three profiles to a temp store, picks
 * the latest one with shots, reads one back, and feeds malformed, anonymous and null-field files
 * to load.
 */
package fr.cyleto.livingmenu.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldProfileTest {
    /**
     * p.cell adds the cell to cells, as the key-set check shows; dwell and built are overwritten
     * so decay starts from known numbers.
     */
    private static Cell cell(WorldProfile p, int cx, float dwell, float built) {
        Cell c = p.cell(cx, -1);
        c.dwell = dwell;
        c.built = built;
        return c;
    }

    @Test
    void decayForgetsFadedCellsAndPruneKeepsTheBestScores() {
        WorldProfile p = new WorldProfile();
        cell(p, 0, 0.5f, 0f);                       // 0.46 left, nothing built: forgotten
        cell(p, 1, 0.1f, 1.1f);                     // built 1.067 keeps it
        Cell high = cell(p, 2, 1f, 0f);
        high.minH = 60;
        high.maxH = 160;                            // relief capped at 40: score 32 + 0.92
        cell(p, 3, 20f, 0f);
        // Decay scales dwell by 0.92 (1 becomes 0.92, 0.5 becomes 0.46) and built by 0.97, and
        // drops cell 0, which has too little of either left.
        p.decay();
        assertEquals(Set.of("1,-1", "2,-1", "3,-1"), p.cells.keySet());
        assertEquals(1.1f * 0.97f, p.cell(1, -1).built);
        // The 0.92 part of the score is the decayed dwell, so this check depends on decay having
        // run first.
        assertEquals(32.92, high.score(), 1e-5);
        assertEquals(0f, p.cell(3, -1).relief(), "no height seen yet");
        // prune(2) keeps only the two highest-scoring cells, so cell 1 goes.
        p.prune(2);
        assertEquals(Set.of("2,-1", "3,-1"), p.cells.keySet());
        // Cells are 32 blocks wide, so cell 3 spans x 96 to 127, and with no samples centerX falls
        // back to 96 + 16 = 112.
        assertEquals(3 * 32 + 16, p.cell(3, -1).centerX(), "a cell without samples stands at its middle");
    }

    @Test
    void profilesRoundTripUnderSafeFileNamesAndLatestWantsShots(@TempDir Path dir) throws Exception {
        // Points ProfileStore at the temp directory; the save, latest and load calls below all use
        // it.
        ProfileStore.init(dir);
        // The space characters and é each become an underscore, then an underscore and the hex of
        // the name's hashCode follow: Mon_monde_ + _ + _ + hash.
        assertEquals("Mon_monde___" + Integer.toHexString("Mon monde é".hashCode()), ProfileStore.fileKey("Mon monde é"));
        // Both names read a_b after replacement; only the hash suffix tells them apart.
        assertNotEquals(ProfileStore.fileKey("a b"), ProfileStore.fileKey("a_b"));
        // Names are cut to 40 characters before the underscore and hash are added.
        assertTrue(ProfileStore.fileKey("x".repeat(60)).startsWith("x".repeat(40) + "_"));

        WorldProfile old = new WorldProfile(), recent = new WorldProfile(), noShots = new WorldProfile();
        old.levelId = "old";
        old.updatedAt = 1;
        old.shots.add(new Shot());
        cell(old, 4, 3f, 2f);
        recent.levelId = "recent";
        recent.updatedAt = 2;
        recent.shots.add(new Shot());
        noShots.levelId = "none";
        noShots.updatedAt = 3;
        for (WorldProfile p : new WorldProfile[] {old, recent, noShots}) ProfileStore.save(p);
        // noShots has the newest updatedAt but no shots, so latest passes over it to recent.
        assertEquals("recent", ProfileStore.latest().levelId);
        // built 2 survives a save and load round trip for the profile found by its levelId.
        assertEquals(2f, ProfileStore.load("old").cell(4, -1).built);

        // profilePath names the file load reads for an id, so these writes plant invalid JSON, a
        // profile without levelId and one whose cells field is null.
        Files.writeString(ProfileStore.profilePath("bad"), "{ pas du json");
        Files.writeString(ProfileStore.profilePath("anon"), "{\"sessions\": 3}");
        Files.writeString(ProfileStore.profilePath("bare"), "{\"levelId\": \"bare\", \"cells\": null}");
        assertNull(ProfileStore.load("bad"));
        assertNull(ProfileStore.load("anon"));
        assertNull(ProfileStore.load("missing"));
        // A null cells field and an absent shots field both come back as empty collections rather
        // than null.
        assertTrue(ProfileStore.load("bare").cells.isEmpty() && ProfileStore.load("bare").shots.isEmpty());
    }
}
