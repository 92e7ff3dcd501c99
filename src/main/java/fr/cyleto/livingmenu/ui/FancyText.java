package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Texte dessiné lettre par lettre, avec un espacement entre lettres, une échelle et un halo
 * optionnel.
 */
public final class FancyText {

    private FancyText() {}

    /** Largeur (avec espacement « px » entre lettres). */
    public static float width(Font f, String t, float spacing) {
        // Spacing is added only between letters, so "abc" is three glyph widths plus 2 × spacing;
        // an empty string gives 0.
        float w = 0f;
        for (int i = 0; i < t.length(); i++) {
            w += f.width(String.valueOf(t.charAt(i)));
            if (i < t.length() - 1) w += spacing;
        }
        return w;
    }

    /**
     * Dessine {@code t} à ({@code x},{@code y}) : lettres espacées de {@code spacing}, tout à l'échelle
     * {@code scale}. Halo autour en {@code glowRgb} si {@code glow} est non nul ; ombre portée sauf au
     * thème blanc.
     */
    public static void draw(GuiGraphicsExtractor g, Font f, String t, float x, float y,
                            float scale, float spacing, int rgb, float alpha,
                            float glow, int glowRgb) {
        // Near-invisible text is skipped entirely, halo included.
        if (alpha <= 0.01f) return;
        Compat.pushScale(g, x, y, scale);
        if (glow > 0.01f) {
            // The halo is four copies shifted one unit left, right, up and down at 30 % of alpha ×
            // glow. They are drawn before the main pass so it covers them, and the offsets scale
            // with the pushed scale.
            int gc = Skin.argb(alpha * glow * 0.30f, glowRgb);
            run(g, f, t, -1, 0, spacing, gc, false);
            run(g, f, t, 1, 0, spacing, gc, false);
            run(g, f, t, 0, -1, spacing, gc, false);
            run(g, f, t, 0, 1, spacing, gc, false);
        }
        run(g, f, t, 0, 0, spacing, Skin.argb(alpha, rgb), Skin.theme() != MenuTheme.WHITE);
        Compat.popMatrix(g);
    }

    /** Lettre par lettre avec espacement. */
    private static void run(GuiGraphicsExtractor g, Font f, String t, int ox, int oy,
                            float spacing, int color, boolean shadow) {
        float cx = 0f;
        for (int i = 0; i < t.length(); i++) {
            String s = String.valueOf(t.charAt(i));
            // Only the drawn position is rounded; cx keeps the float sum so rounding does not
            // accumulate across letters.
            g.text(f, s, Math.round(cx) + ox, oy, color, shadow);
            cx += f.width(s) + spacing;
        }
    }
}
