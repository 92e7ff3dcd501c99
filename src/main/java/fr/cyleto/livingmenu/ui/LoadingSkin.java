/*
 * Draws the loading screen: first a background (the return backdrop, else the cropped screenshot
 * of the level being loaded or of the latest profile, else the vanilla panorama), then the logo,
 * the title and a progress bar. A known fraction fills the bar and shows a percentage; a negative
 * one sweeps a segment back and forth. Static timestamps shared by all calls spot the start of a
 * new loading sequence, which resets the sweep and the fade-in.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Habillage Living Menu des écrans de chargement.
 */
public final class LoadingSkin {
    private LoadingSkin() {}

    /**
     * A gap of more than 400 ms between calls counts as a new loading sequence and restarts t.
     */
    private static long lastNs, startNs;

    /** Écran de chargement sans avancement connu. */
    public static void render(GuiGraphicsExtractor g, int w, int h, Component title) {
        render(g, w, h, title, -1f);
    }

    /**
     * @param progress avancement connu entre 0 et 1 ; négatif = balayage
     *                 indéterminé
     */
    public static void render(GuiGraphicsExtractor g, int w, int h, Component title, float progress) {
        long now = System.nanoTime();
        if (now - lastNs > 400_000_000L) startNs = now; // nouveau chargement
        lastNs = now;
        double t = (now - startNs) / 1e9;

        boolean drawn = ReturnBackdrop.render(g, w, h, false);
        // The level id comes from the preview manager, or from the latest saved profile if there
        // is none.
        String id = PreviewManager.loadingLevelId();
        if (id == null) { WorldProfile lp = ProfileStore.latest(); if (lp != null) id = lp.levelId; }
        if (!drawn && id != null) {
            Thumbs.Ref ref = Thumbs.get(id, null);
            // Only a real screenshot, not an icon, is used full screen, darkened by a gradient.
            if (ref != null && !ref.icon()) {
                cover(g, ref.tex(), w, h);
                g.fillGradient(0, 0, w, h, 0x08101D, 0x5508101D);
                drawn = true;
            }
        }
        if (!drawn) {
            Minecraft.getInstance().gameRenderer.panorama().extractRenderState(g, w, h);
        }

        // While saving, only the background is drawn.
        if (ExitTransition.saving()) return;

        // Logo, réduit sur les petits écrans.
        float logoScale = Math.min(0.9f, Math.min((w - 64) / 256f,
                h < 220 ? 0.55f : 0.8f));
        Compat.pushScale(g, (w - 256f * logoScale) / 2f, 16f - 30f * logoScale,
                logoScale);
        Compat.logo(g, 256, 1f);
        Compat.popMatrix(g);

        // Titre et barre d'avancement en bas.
        Font f = Minecraft.getInstance().font;
        MenuTheme.Palette p = MenuTheme.TRANSPARENT.palette();
        int left = 24, top = Math.max(18, h - 90), dw = w - 48;
        // Titre réduit pour tenir dans la largeur.
        String heading = title.getString();
        // The title is scaled to fit w − 52, at most twice its size; Math.max avoids dividing by
        // zero on an empty title.
        float ts = Math.min(2f, (float) (w - 52) / Math.max(1, f.width(heading)));
        Compat.pushScale(g, left, top + 29, ts);
        g.text(f, heading, 0, 0, p.text(), true);
        Compat.popMatrix(g);

        int y = h - 25;
        Shapes.rect(g, left, y, dw, 3f, 0x445B8296);
        if (progress >= 0f) {  // fraction connue : vraie barre d'avancement
            Shapes.rect(g, left, y, dw * Skin.clamp(progress), 3f, p.accent());
        } else {
            int segment = Math.max(20, dw / 5);
            // A cosine moves the segment smoothly between 0 and dw − segment, one full cycle about
            // every 5.7 s.
            float x = (float) (0.5 - 0.5 * Math.cos(t * 1.1)) * (dw - segment);
            Shapes.rect(g, left + x, y, segment, 3f, p.accent());
        }
        if (progress >= 0f) {
            String pct = Math.round(Skin.clamp(progress) * 100f) + " %";
            g.text(f, pct, w - left - f.width(pct), top + 9, p.text(), true);
        }

        // Fades in from the dark fill over 0.4 s after a new sequence starts, unless a return
        // backdrop is available.
        float fade = 1f - Skin.ease((float) (t / 0.4));
        if (fade > 0.001f && !ReturnBackdrop.available()) g.fill(0, 0, w, h, Skin.argb(fade, 0x080D1B));
    }

    static void cover(GuiGraphicsExtractor g, Compat.Tex tex, int w, int h) {
        cover(g, tex, 0, 0, w, h);
    }

    /** Dessine la texture recadrée aux proportions de la zone. */
    static void cover(GuiGraphicsExtractor g, Compat.Tex tex, int x, int y, int w, int h) {
        // Same centered aspect crop as the world list thumbnails.
        double sa = (double) w / h, ta = (double) tex.w() / tex.h();
        int rw = tex.w(), rh = tex.h(), u = 0, v = 0;
        if (ta > sa) { rw = (int) Math.round(tex.h() * sa); u = (tex.w() - rw) / 2; }
        else { rh = (int) Math.round(tex.w() / sa); v = (tex.h() - rh) / 2; }
        Compat.drawTexture(g, tex, x, y, w, h, u, v, rw, rh);
    }
}
