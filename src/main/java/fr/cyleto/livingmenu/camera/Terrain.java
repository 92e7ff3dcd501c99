package fr.cyleto.livingmenu.camera;

/** The camera only needs terrain-height queries, not all of Minecraft's world API. */
@FunctionalInterface
public interface Terrain {
    /**
     * Height at a block position. A non-finite result means unknown, and callers fall back.
     */
    double ground(double blockX, double blockZ);
}
