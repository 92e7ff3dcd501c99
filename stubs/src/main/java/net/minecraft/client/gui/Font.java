// Stand-in for Minecraft's GUI font (plain per-character advance widths).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /** Horizontal advance of one character, in GUI pixels (glyph plus one pixel of spacing). */
    public int advance(int codePoint) {
        if (codePoint == ' ') return 4;
        if ("!',.:;i|".indexOf(codePoint) >= 0) return 2;
        if ("l`".indexOf(codePoint) >= 0) return 3;
        if ("It[]".indexOf(codePoint) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(codePoint) >= 0) return 5;
        if ("@~…".indexOf(codePoint) >= 0) return 7;
        return 6;
    }

    public int width(String text) {
        return text == null ? 0 : text.codePoints().map(this::advance).sum();
    }

    /** The longest prefix of text that fits in maxWidth pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int used = 0, end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            used += advance(cp);
            if (used > maxWidth) break;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
