package fr.cyleto.livingmenu.model;

/** Cellule de grille (32 blocs) : statistiques agrégées du joueur dans cette zone. */
public class Cell {
    public int cx, cz;
    public int n;            // nombre d'échantillons agrégés. Centres = somme/n.
    public float dwell;      // temps de présence, atténué par le decay
    public float built;      // indice de construction, atténué par le decay
    public double sx, sz, sy; // somme des positions X/Z/Y -> point focal = somme/n
    public int minH = Integer.MAX_VALUE, maxH = Integer.MIN_VALUE;

    /**
     * Without samples this falls back to the cell's middle, e.g. cx = 2 gives 2*32+16 = 80.
     */
    public double centerX() { return n > 0 ? sx / n : cx * 32 + 16; }

    public double centerZ() { return n > 0 ? sz / n : cz * 32 + 16; }

    /** Hauteur (Y) moyenne observée dans la cellule, 64 par défaut. */
    public double centerY() { return n > 0 ? sy / n : 64.0; }

    /**
     * minH above maxH means no height has been recorded yet, so relief is 0 rather than negative.
     */
    public float relief() { return maxH >= minH ? (maxH - minH) : 0f; }

    /** Score d'intérêt : présence, construction et relief (plafonné à 40). */
    public double score() {
        // Relief is capped at 40, so it adds at most 32 to the score.
        return dwell + 2.5 * built + 0.8 * Math.min(relief(), 40);
    }
}
