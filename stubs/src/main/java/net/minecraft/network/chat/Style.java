// Stand-in for Minecraft's text style (colour and shadow only).
package net.minecraft.network.chat;

/**
 * Keeps only a colour and a shadow flag, unlike Minecraft's fuller style.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, true);
    private final Integer color;
    private final boolean shadow;

    private Style(Integer color, boolean shadow) { this.color = color; this.shadow = shadow; }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF, shadow); }
    public Style withoutShadow() { return new Style(color, false); }
    public Integer getColor() { return color; }
    public boolean hasShadow() { return shadow; }
}
