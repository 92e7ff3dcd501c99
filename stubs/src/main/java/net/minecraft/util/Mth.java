// Stand-in for Minecraft's math helpers.
package net.minecraft.util;

/**
 * Floor, ceil and clamp only.
 */
public final class Mth {
    private Mth() {}

    public static int floor(double v) { return (int) Math.floor(v); }
    public static int ceil(double v) { return (int) Math.ceil(v); }
    public static float clamp(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }
}
