/*
 * Holds a camera position (x, y, z) and the point it looks at (lx, ly, lz).
 */
package fr.cyleto.livingmenu.camera;

public record Pose(double x, double y, double z, double lx, double ly, double lz) {}
