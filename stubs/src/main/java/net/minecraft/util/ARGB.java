// Stand-in for Minecraft's packed ARGB colour helpers.
package net.minecraft.util;

/**
 * Packs and unpacks 8-bit ARGB channels in an int.
 */
public final class ARGB {
    private ARGB() {}

    public static int alpha(int c) { return c >>> 24; }
    public static int color(int a, int r, int g, int b) { return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255; }
    public static int as8BitChannel(float v) { return Mth.floor(Math.max(0f, Math.min(1f, v)) * 255f); }
    public static int colorFromFloat(float a, float r, float g, float b) {
        return color(as8BitChannel(a), as8BitChannel(r), as8BitChannel(g), as8BitChannel(b));
    }
    public static int white(float alpha) { return as8BitChannel(alpha) << 24 | 0xFFFFFF; }
    public static int multiplyAlpha(int c, float a) { return as8BitChannel(alpha(c) / 255f * a) << 24 | c & 0xFFFFFF; }
}
