/*
 * Static coordinator for the boot photograph. preload may start decoding a BootArtwork early,
 * while the native splash shows. begin hands that artwork, or a fresh one, to the first overlay
 * that asks. onTick, finish and shutdown close it. `claimed` is never cleared in this class, so
 * only the first begin ever gets artwork, and preload does nothing afterwards. render draws the
 * artwork, the logo once ready, and a thin progress bar along the bottom.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class BootLoading {
    /**
     * `preloaded` is decoding but not yet owned; `current` is held by the overlay stored in
     * `owner`, which onTick compares by identity.
     */
    private static BootArtwork preloaded, current;
    private static Object owner;
    private static boolean claimed;
    private BootLoading() {}

    public static boolean active() { return current != null; }

    /* Called while the native splash is still visible. The JPEG is decoded off the
     * render thread; the GPU upload waits until the overlay takes the artwork. */
    public static void preload() {
        if (!claimed && preloaded == null && LMConfig.get().enabled && LMConfig.get().modernUi) {
            preloaded = new BootArtwork();
        }
    }

    public static BootArtwork begin(Object overlay, boolean enabled) {
        if (claimed) return null;
        claimed = true;
        // A disabled begin still consumes the claim and closes any preloaded artwork, discarding
        // its decode.
        if (!enabled) { shutdown(); return null; }
        // Reusing the preloaded instance keeps the decode that started during the splash.
        current = preloaded != null ? preloaded : new BootArtwork();
        preloaded = null;
        owner = overlay;
        return current;
    }

    /* Once the loading overlay is no longer the one that claimed the artwork,
     * dismiss the photograph immediately. */
    public static void onTick(Minecraft client) {
        if (current != null && client.gui.overlay() != owner) shutdown();
    }

    public static void finish(BootArtwork artwork) {
        if (artwork != null) artwork.close();
        // Slots are cleared only when the finished artwork is the current one; a stale artwork is
        // closed without disturbing the current one.
        if (current == artwork) {
            current = null;
            owner = null;
        }
    }

    public static void shutdown() {
        if (preloaded != null) {
            preloaded.close();
            preloaded = null;
        }
        if (current != null) {
            current.close();
            current = null;
        }
        owner = null;
    }

    public static void render(GuiGraphicsExtractor graphics, BootArtwork artwork, int width, int height,
                              float progress, boolean ready, float opacity) {
        artwork.render(graphics, width, height, opacity);
        if (ready && UiFont.ready) {
            // Width 400 and height 300 give (400 − 60)/256 ≈ 1.33, capped to 0.92 by the height
            // rule, then to 1.05, so the 256-wide logo is drawn at 0.92.
            float scale = Math.min(1.05f, Math.min((width - 60f) / 256f, height < 220 ? 0.65f : 0.92f));
            float logoX = (width - 256f * scale) / 2f, logoY = height * 0.18f - 30f * scale;
            Compat.pushScale(graphics, logoX, logoY, scale);
            Compat.logo(graphics, 256, opacity);
            Compat.popMatrix(graphics);
        }

        // Margin is width/12 clamped to 12–24; width 200 gives margin 16 and span 168.
        int margin = Math.max(12, Math.min(24, width / 12));
        int y = height - 13;
        int span = Math.max(1, width - margin * 2);
        graphics.fill(margin, y - 1, width - margin, y + 2, Skin.argb(0.35f * opacity, 0x050A08));
        graphics.fill(margin, y, width - margin, y + 1, Skin.argb(0.25f * opacity, 0xDBE8DE));
        // Fill length is span × Skin.clamp(progress), drawn over the dim one-pixel track.
        graphics.fill(margin, y, margin + Math.round(span * Skin.clamp(progress)), y + 1,
                Skin.argb(0.8f * opacity, 0xCDEBD6));
    }
}
