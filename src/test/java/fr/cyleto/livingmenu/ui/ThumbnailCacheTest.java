/*
 * Checks ThumbnailCache's eviction. touch marks a key as used, and beginFrame returns the keys to
 * release beyond the limit, least recently used first. Keys used in the frame just ended are never
 * returned, and forget drops a key without it ever being reported.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import org.junit.jupiter.api.Test;

class ThumbnailCacheTest {
    @Test
    void evictsLeastRecentlyUsedBeyondTheLimitButNeverRecentOnes() {
        assertThrows(IllegalArgumentException.class, () -> new ThumbnailCache(0));
        ThumbnailCache cache = new ThumbnailCache(2);
        cache.touch("a");
        cache.touch("b");
        cache.touch("c");
        // Three keys against a limit of 2, but all were used in the frame just ended, so none is
        // released yet.
        assertEquals(List.of(), cache.beginFrame(), "used in the frame just ended");
        cache.touch("a");
        assertEquals(List.of("b"), cache.beginFrame(), "the least recently used goes first, down to the limit");
        cache.touch("d");
        cache.forget("c");
        // c is forgotten, so only a, b's replacement d and the new keys remain; nothing is over
        // the limit to report.
        assertEquals(List.of(), cache.beginFrame(), "forgotten keys are not reported");
        cache.touch("e");
        assertEquals(List.of("a"), cache.beginFrame());
    }
}
