package fr.cyleto.livingmenu.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profil d'un monde, persistant entre les sessions : où le joueur s'est arrêté,
 * a construit, et les plans de caméra qui en découlent.
 */
public class WorldProfile {
    public String levelId;
    public String levelName;
    public long updatedAt;
    public long totalSeconds;
    public long thumbStamp;
    public int sessions;
    public double lastX, lastY, lastZ;
    public float lastYaw;
    public boolean overworld = true;
    public Map<String, Cell> cells = new HashMap<>();
    public List<Shot> shots = new ArrayList<>();

    /**
     * Map key in the form "cx,cz", e.g. (-1, 3) gives "-1,3". The planner builds the same key to
     * find the player's cell.
     */
    public static String key(int cx, int cz) {
        return cx + "," + cz;
    }

    /**
     * Creates and stores an empty cell on first access, so even a lookup adds an entry.
     */
    public Cell cell(int cx, int cz) {
        return cells.computeIfAbsent(key(cx, cz), k -> {
            Cell c = new Cell();
            c.cx = cx;
            c.cz = cz;
            return c;
        });
    }

    /** Oubli doux : atténue les cellules et retire celles devenues insignifiantes. */
    public void decay() {
        for (Cell c : cells.values()) {
            // Each call removes 8% of dwell and 3% of built. A cell is dropped only when both fall
            // under their thresholds.
            c.dwell *= 0.92f;
            c.built *= 0.97f;
        }
        cells.values().removeIf(c -> c.dwell < 0.5f && c.built < 1f);
    }

    /**
     * Keeps the max best-scoring cells. The early return makes max smaller than the list, so
     * l.get(i) stays in range.
     */
    public void prune(int max) {
        if (cells.size() <= max) return;
        List<Cell> l = new ArrayList<>(cells.values());
        l.sort(Comparator.comparingDouble(Cell::score).reversed());
        cells.clear();
        for (int i = 0; i < max; i++) {
            Cell c = l.get(i);
            cells.put(key(c.cx, c.cz), c);
        }
    }
}
