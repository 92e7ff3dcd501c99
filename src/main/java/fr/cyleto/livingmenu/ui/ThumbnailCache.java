package fr.cyleto.livingmenu.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Access-ordered LRU bookkeeping for cached thumbnails. It stores no textures
 * itself: callers receive the evicted keys and close whatever they own for them.
 */
public final class ThumbnailCache {
    private final int limit;
    private long frame;
    /**
     * With access order set, put moves a key to the tail, so iteration starts at the least
     * recently used entry.
     */
    private final Map<Object, Long> used = new LinkedHashMap<>(32, 0.75f, true);

    public ThumbnailCache(int limit) {
        if (limit < 1) throw new IllegalArgumentException();
        this.limit = limit;
    }

    /** Marks the key as used in the current frame. */
    public void touch(Object key) { used.put(key, frame); }

    /** Drops the key without reporting it as evicted. */
    public void forget(Object key) { used.remove(key); }

    /**
     * Starts the next frame and removes least-recently-used entries down to the cap.
     * Entries used in the previous or current frame are never evicted.
     */
    public List<Object> beginFrame() {
        frame++;
        List<Object> evicted = new ArrayList<>();
        Iterator<Map.Entry<Object, Long>> it = used.entrySet().iterator();
        // Stops at the cap or at the end of the map. If every entry is recent, the size can stay
        // above the limit.
        while (used.size() > limit && it.hasNext()) {
            Map.Entry<Object, Long> entry = it.next();
            // After the increment, frame-1 is the frame just ended. Keys touched then, or already
            // in the new frame, are skipped.
            if (entry.getValue() >= frame - 1) continue;
            evicted.add(entry.getKey());
            it.remove();
        }
        return evicted;
    }
}
