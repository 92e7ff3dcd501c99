/*
 * Draws the themed menu pieces (glass panels, button chrome, toggles, sliders, text fields, labels
 * and full-screen backdrops) with colours from the palette of the MenuTheme named in LMConfig. The
 * theme and four public colour fields are cached statically, and theme() rebuilds them whenever
 * the config string differs from the one last read. Per-widget hover values live in a weak map and
 * are eased over real frame time, then drive chrome alpha, underline, label colour and label
 * scale. Transparent themes take early returns that skip chrome, vignette and bars, and draw
 * shadowed, hover-scaled labels instead.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.mixin.CycleButtonAccess;
import fr.cyleto.livingmenu.mixin.ImageButtonAccess;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.renderer.RenderPipelines;

/** Theme-aware visual helpers. */
public final class Skin {

    /**
     * Holds the config string selectedTheme was built from, so theme() can detect a config change
     * with one comparison.
     */
    private static MenuTheme selectedTheme;
    private static String preference;

    /**
     * Mutable statics filled by refreshTheme; code that reads them directly sees the previous
     * theme's values until some call to theme() notices the change.
     */
    public static int ACCENT, TEXT, TEXT_HOVER, TEXT_DIM;

    static {
        // Fills the colour fields when the class loads, so LMConfig.get() must already work at
        // that point.
        refreshTheme();
    }

    private Skin() {}

    /**
     * TEXT_HOVER sits 60% of the way from TEXT to ACCENT per channel, e.g. channel 200 toward 100
     * gives 200*0.4 + 100*0.6 = 140.
     */
    public static void refreshTheme() {
        preference = LMConfig.get().menuTheme;
        selectedTheme = MenuTheme.fromId(preference);
        var palette = selectedTheme.palette();
        ACCENT = palette.accent();
        TEXT = palette.text();
        TEXT_DIM = palette.textDim();
        TEXT_HOVER = lerpColor(TEXT, ACCENT, 0.6f);
    }

    public static MenuTheme theme() {
        // Objects.equals keeps a null menuTheme from throwing and still counts null against a
        // non-null value as a change.
        if (!Objects.equals(preference, LMConfig.get().menuTheme)) {
            refreshTheme();
        }
        return selectedTheme;
    }

    /**
     * A NaN input comes back as NaN, because Math.max and Math.min both pass NaN through.
     */
    public static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Cubic ease-out: fast at first and slow at the end, e.g. t = 0.5 gives 1 - 0.125 = 0.875.
     */
    public static float ease(float t) {
        t = clamp(t);
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    /** ARGB int with the given normalised alpha and 0xRRGGBB. */
    public static int argb(float a, int rgb) {
        // Alpha is truncated, so a = 0.5 gives 127; clamping keeps it within 0..255 before the
        // shift, and any high byte already in rgb is dropped.
        return ((int) (clamp(a) * 255f)) << 24 | (rgb & 0xFFFFFF);
    }

    /** Multiply a 0xAARRGGBB colour's alpha by a. */
    public static int mulA(int color, float a) {
        // The unsigned shift reads alpha 0xFF as 255 rather than -1, so a = 0.5 turns 255 into
        // 127; the RGB bits are kept unchanged.
        return ((int) ((color >>> 24) * clamp(a))) << 24 | (color & 0xFFFFFF);
    }

    /**
     * Channels are interpolated one at a time and truncated, the input alphas are ignored and the
     * result is always opaque, e.g. black to white at t = 0.5 gives 0xFF7F7F7F.
     */
    public static int lerpColor(int a, int b, float t) {
        t = clamp(t);
        int r = (int) (((a >> 16) & 255) * (1 - t) + ((b >> 16) & 255) * t);
        int g = (int) (((a >> 8) & 255) * (1 - t) + ((b >> 8) & 255) * t);
        int bl = (int) ((a & 255) * (1 - t) + (b & 255) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    /** A frosted glass panel that lets the animated scene show through. */
    public static void glass(GuiGraphicsExtractor g, int x, int y, int w, int h, float a, float opacity) {
        var p = theme().palette();
        // The layers are painted in order: a shadow offset 2 right and 3 down, then a border rect,
        // then a gradient inset by one pixel that leaves a one-pixel border rim.
        g.fill(x + 2, y + 3, x + w + 2, y + h + 3, p.surfaceColor(0, a * 0.20f));
        g.fill(x, y, x + w, y + h, p.surfaceColor(p.border(), a * 0.28f));
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1,
                p.surfaceColor(p.panelTop(), a * opacity), p.surfaceColor(p.panelBottom(), a * opacity));
    }

    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h, float a) {
        // A glass panel with the gradient at 92% opacity instead of a caller-chosen value.
        glass(g, x, y, w, h, a, 0.92f);
    }

    /** Button chrome with an eased hover; the transparent theme draws none. */
    public static void button(GuiGraphicsExtractor g, int x, int y, int w, int h, float hover, float alpha,
            boolean primary, boolean enabled) {
        if (theme().transparent()) return;
        var p = theme().palette();
        // Disabled buttons are drawn at 45% of the given alpha.
        float a = alpha * (enabled ? 1f : 0.45f);
        int bg = primary ? lerpColor(p.primary(), p.primaryHover(), hover)
                : lerpColor(p.button(), p.buttonHover(), hover);
        // Border alpha rises from 15% at rest to 50% at full hover.
        g.fill(x, y, x + w, y + h, p.surfaceColor(p.border(), a * (0.15f + hover * 0.35f)));
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1, p.surfaceColor(bg, a * 0.93f),
                p.surfaceColor(lerpColor(bg, p.panelBottom(), 0.3f), a * 0.93f));
        // Primary buttons get a two-pixel accent stripe on the left edge.
        if (primary) g.fill(x + 1, y + 1, x + 3, y + h - 1, mulA(ACCENT, a * 0.7f));
        // The bottom accent underline appears only past a small hover threshold and fades in with
        // hover.
        if (hover > 0.02f) g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, mulA(ACCENT, a * hover * 0.8f));
    }

    // ====================================================== HOVER ANIMATION (per widget)

    private static final class Animation { float hover; long ns; boolean over; }

    /** WeakHashMap: state follows the widget's lifetime, no cleanup hooks needed. */
    private static final Map<Object, Animation> ANIM = new WeakHashMap<>();

    /**
     * Exponential smoothing toward 1 or 0: at about 16 ms per frame the step is 1 - exp(-0.224) ≈
     * 0.2, so a new hover reaches about 0.2 after one frame. dt is capped at 0.1 s so a widget
     * that was not drawn for a while does not jump, and the first sample assumes 16 ms. Inactive
     * widgets never count as hovered, and Fx.tick runs only on the frame the pointer first enters.
     */
    private static float hover(AbstractWidget w) {
        var st = ANIM.computeIfAbsent(w, k -> new Animation());
        long now = System.nanoTime();
        float dt = st.ns == 0 ? 0.016f : Math.min(0.1f, (now - st.ns) / 1e9f);
        st.ns = now;
        boolean over = w.active && w.isHoveredOrFocused();
        st.hover += ((over ? 1f : 0f) - st.hover) * (1f - (float) Math.exp(-dt * 14f));
        if (over && !st.over) Fx.tick(1.05f);
        st.over = over;
        return st.hover;
    }

    /**
     * Renders a stock vanilla widget restyled to match the theme: chrome + eased
     * hover, centered label, image sprite, cycle buttons with a toggle or value
     * capsule, and Checkbox as a capsule toggle.
     */
    public static void vanillaButton(GuiGraphicsExtractor g, AbstractWidget w, float alpha) {
        int x = w.getX();
        int y = w.getY();
        int bw = w.getWidth();
        int bh = w.getHeight();
        float hv = hover(w);
        // Label alpha; the chrome below receives the raw alpha and the active flag and applies the
        // same 45% dimming itself.
        float a = alpha * (w.active ? 1f : 0.45f);
        Font font = Minecraft.getInstance().font;
        boolean transparent = theme().transparent();

        // The chrome goes first so every content path draws on top of it; on transparent themes it
        // draws nothing.
        button(g, x, y, bw, bh, hv, alpha, false, w.active);

        // Transparent themes draw only a centred, scaled label, but image buttons still fall
        // through to their sprite.
        if (transparent && !(w instanceof ImageButton)) {
            String label = w.getMessage().getString();
            float scale = hoverScale(hv);
            // The cut width is divided by the scale so the scaled label still fits in bw - 12,
            // e.g. bw = 112 at full hover gives 100 / 1.055 ≈ 94 unscaled pixels.
            int labelWidth = Math.max(1, (int) ((bw - 12) / scale));
            label = font.plainSubstrByWidth(label, labelWidth);
            float drawX = x + (bw - font.width(label) * scale) / 2f;
            float drawY = y + (bh - 9f * scale) / 2f;
            // The text is drawn at 0,0 under the pushed scale so it grows from drawX,drawY, and
            // the matching popMatrix must follow before returning.
            Compat.pushScale(g, drawX, drawY, scale);
            g.text(font, label, 0, 0, mulA(w.active ? hoverColor(TEXT, hv) : TEXT_DIM, a), true);
            Compat.popMatrix(g);
            return;
        }

        // Image buttons draw their state sprite inset inside the chrome.
        if (w instanceof ImageButton image) {
            // The sprites come through the mixin accessor; the state sprite is inset 2 px, and the
            // size is floored at 1 so a tiny widget never gets a zero or negative size.
            WidgetSprites sprites = ((ImageButtonAccess) image).livingmenu$sprites();
            g.blitSprite(RenderPipelines.GUI_TEXTURED, sprites.get(w.active, w.isHoveredOrFocused()),
                    x + 2, y + 2, Math.max(1, bw - 4), Math.max(1, bh - 4), mulA(0xFFFFFFFF, a));
            return;
        }

        if (w instanceof CycleButton<?> cycle) {
            var access = (CycleButtonAccess) cycle;
            String name = access.livingmenu$name().getString();
            String value = access.livingmenu$formatter().apply(cycle.getValue()).getString();
            // A Boolean value with a name gets the name on the left and a 30-px toggle placed 8 px
            // from the right edge.
            if (cycle.getValue() instanceof Boolean on && !name.isBlank()) {
                text(g, name, x + 9, y + (bh - 9) / 2, Math.max(1, bw - 51), mulA(TEXT, a));
                toggle(g, x + bw - 38, y + (bh - 14) / 2, on, a);
            } else if (!name.isBlank() && bw >= 180) {
                int capsule = Math.min(bw / 2, Math.max(48, font.width(value) + 27));
                text(g, name, x + 9, y + (bh - 9) / 2, Math.max(1, bw - capsule - 18), mulA(TEXT, a));
                var p = theme().palette();
                g.fill(x + bw - capsule - 5, y + 3, x + bw - 5, y + bh - 3,
                        p.surfaceColor(p.panelBottom(), a * 0.9f));
                text(g, value, x + bw - capsule + 3, y + (bh - 9) / 2, capsule - 22, mulA(ACCENT, a));
                g.text(font, "›", x + bw - 14, y + (bh - 9) / 2, mulA(ACCENT, a), false);
            } else {
                // Narrow or unnamed cycle buttons fall back to the full centred message.
                centered(g, w.getMessage().getString(), x, y, bw, bh, mulA(TEXT, a));
            }
        } else if (w instanceof Checkbox box) {
            // The checkbox toggle sits at the left, and the label starts at x + 43, past the 30-px
            // toggle and a gap.
            toggle(g, x + 4, y + (bh - 14) / 2, box.selected(), a);
            text(g, w.getMessage().getString(), x + 43, y + (bh - 9) / 2, Math.max(1, bw - 49), mulA(TEXT, a));
        } else {
            // Other widgets tint their label at most 55% toward ACCENT as hover grows.
            centered(g, w.getMessage().getString(), x, y, bw, bh, mulA(lerpColor(TEXT, ACCENT, hv * 0.55f), a));
        }
    }

    /** Only the transparent theme scales labels up on hover. */
    public static float hoverScale(float hover) {
        // The scale reaches at most 1.055 at full hover.
        return theme().transparent() ? 1f + 0.055f * clamp(hover) : 1f;
    }

    /**
     * Keeps the alpha of normal and interpolates only RGB; transparent themes ramp toward a fixed
     * colour instead of ACCENT.
     */
    public static int hoverColor(int normal, float hover) {
        return (normal & 0xFF000000)
                | (lerpColor(normal, theme().transparent() ? 0xFF91E6A3 : ACCENT, clamp(hover)) & 0xFFFFFF);
    }

    /** Draws a label with the Transparent-only scale + hover colour ramp.
     *  The caller owns the original-resolution origin; this scales outward from it. */
    public static void hoverText(GuiGraphicsExtractor g, String label, int x, int y, int width,
            float hover, int normal) {
        var font = Minecraft.getInstance().font;
        float scale = hoverScale(hover);
        // Width is divided by scale for the same reason as in vanillaButton, so the scaled label
        // stays within width; the shadow is on only for transparent themes.
        label = font.plainSubstrByWidth(label, Math.max(1, (int) (width / scale)));
        Compat.pushScale(g, x, y, scale);
        g.text(font, label, 0, 0, hoverColor(normal, hover), theme().transparent());
        Compat.popMatrix(g);
    }

    /**
     * A 30x14 capsule whose 11x10 knob sits at x + 2 when off and x + 17 when on.
     */
    public static void toggle(GuiGraphicsExtractor g, int x, int y, boolean on, float a) {
        var p = theme().palette();
        g.fill(x, y, x + 30, y + 14, p.surfaceColor(on ? ACCENT : p.border(), a));
        g.fill(x + 1, y + 1, x + 29, y + 13, p.surfaceColor(on ? p.primary() : p.button(), a));
        int sx = x + (on ? 17 : 2);
        g.fill(sx, y + 2, sx + 11, y + 12, mulA(on ? TEXT : TEXT_DIM, a));
    }

    /**
     * The value is clamped to 0..1 and the knob centre moves from x + 4 to x + bw - 4, e.g. bw =
     * 100 and value 0.5 give x + 50. The accent fill is clipped to the track x + 9..x + bw - 9, so
     * value 0 fills nothing.
     */
    public static void slider(GuiGraphicsExtractor g, AbstractWidget w, double value) {
        int x = w.getX(), y = w.getY(), bw = w.getWidth(), bh = w.getHeight();
        float hv = hover(w);
        float a = w.getAlpha() * (w.active ? 1f : 0.45f);
        button(g, x, y, bw, bh, hv, w.getAlpha(), false, w.active);

        int lineY = y + bh - 5;
        // The title top is floored at 2 px, e.g. bh = 20 gives (6 / 2) - 2 = 1, which is raised to
        // 2.
        text(g, w.getMessage().getString(), x + 9, y + Math.max(2, (bh - 14) / 2 - 2), bw - 18, mulA(TEXT, a));
        g.fill(x + 9, lineY, x + bw - 9, lineY + 2, mulA(theme().palette().border(), a * 0.65f));
        float knob = x + 4 + (float) Math.max(0, Math.min(1, value)) * (bw - 8);
        g.fill(x + 9, lineY, (int) Math.max(x + 9, Math.min(x + bw - 9, knob)), lineY + 2, mulA(ACCENT, a));
        g.fill((int) knob - 2, lineY - 2, (int) knob + 3, lineY + 4, mulA(TEXT, a));
    }

    /** Draws s cut to max pixels; draws nothing when max is not positive. */
    public static void text(GuiGraphicsExtractor g, String s, int x, int y, int max, int color) {
        var f = Minecraft.getInstance().font;
        // The shadow follows the transparent flag here as in every themed label.
        if (max > 0) g.text(f, f.plainSubstrByWidth(s, max), x, y, color, theme().transparent());
    }

    private static void centered(GuiGraphicsExtractor g, String s, int x, int y, int w, int h, int color) {
        Font f = Minecraft.getInstance().font;
        // Six pixels of margin on each side; the centring uses integer division, so odd leftovers
        // shift the text one pixel left.
        s = f.plainSubstrByWidth(s, Math.max(1, w - 12));
        g.text(f, s, x + (w - f.width(s)) / 2, y + (h - 9) / 2, color, theme().transparent());
    }

    /** A styled boxed text field (vanilla editbox logic, themed chrome). */
    public static void field(GuiGraphicsExtractor g, EditBox box,
                             int x, int y, int w, int h) {
        var p = theme().palette();
        // The border turns accent while focused, and the inner fill is always opaque.
        g.fill(x, y, x + w, y + h, p.surfaceColor(box.isFocused() ? ACCENT : p.border(), 1f));
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, p.surfaceColor(p.panelBottom(), 1f));
        // Text colours are written into the EditBox on every call, so a theme switch reaches the
        // box on its next frame.
        box.setTextShadow(theme().transparent());
        box.setTextColor(TEXT);
        box.setTextColorUneditable(TEXT_DIM);
        // Transparent themes add an accent underline over the bottom border row while focused.
        if (box.isFocused() && theme().transparent()) g.fill(x, y + h - 1, x + w, y + h, ACCENT);
    }

    /** Opaque surface colour for native content areas; the white theme uses a dark one. */
    public static int nativeContentSurface() {
        MenuTheme theme = theme();
        return theme.palette().surfaceColor(
                theme == MenuTheme.WHITE ? 0xFF0D1615 : theme.palette().panelBottom(), 1f);
    }

    // ====================================================== BACKGROUNDS

    /** Static tinted backdrop for the non-animated pages. */
    public static void menuBackdrop(GuiGraphicsExtractor g, int w, int h) {
        var p = theme().palette();
        // FOREST replaces both gradient ends with fixed colours; the other themes use their panel
        // top and bottom.
        int top = theme() == MenuTheme.FOREST ? 0xFF081116 : p.panelTop();
        int bottom = theme() == MenuTheme.FOREST ? 0xFF080F13 : p.panelBottom();
        g.fillGradient(0, 0, w, h, p.surfaceColor(top, 0.7f), p.surfaceColor(bottom, 0.86f));
    }

    public static void vignette(GuiGraphicsExtractor g, int w, int h, float a) {
        if (theme().transparent()) return;
        // The band is a fifth of the height but never less than 40 px; the top darkens up to 40%
        // and the bottom up to 75%.
        int band = Math.max(40, h / 5);
        g.fillGradient(0, 0, w, band, argb(a * 0.40f, 0x050A16), 0);
        g.fillGradient(0, h - band, w, h, 0, argb(a * 0.75f, 0x050A16));
    }

    /**
     * A thin cinematic bar pair at top and bottom. Transparent themes draw no
     * bars and keep the full preview.
     */
    public static void letterbox(GuiGraphicsExtractor g, int w, int h, float a) {
        if (theme().transparent()) return;
        // The bar is 2.5% of the height scaled by a, e.g. h = 480 at a = 1 gives 12 px; a small a
        // truncates to 0 and nothing is drawn.
        int bar = (int) (h * 0.025f * clamp(a));
        if (bar <= 0) return;
        g.fill(0, 0, w, bar, 0xFF050912);
        g.fill(0, h - bar, w, h, 0xFF050912);
    }

    /**
     * Fullscreen gallery backdrop, in priority order:
     * <ol>
     *   <li>the return backdrop of the live world, when it renders;</li>
     *   <li>the latest world's screenshot thumbnail;</li>
     *   <li>the vanilla panorama for transparent themes;</li>
     *   <li>otherwise the theme gradient with a pulsing accent glow.</li>
     * </ol>
     */
    public static void animatedBackground(GuiGraphicsExtractor g, int w, int h) {
        // Each earlier source returns as soon as it draws, so a later one is reached only when
        // every earlier one is absent.
        if (ReturnBackdrop.render(g, w, h, PreviewManager.isCameraReady())) return;
        WorldProfile profile = ProfileStore.latest();
        var ref = profile == null ? null : Thumbs.get(profile.levelId, null);
        // Icon-type thumbnails are passed over, and only other references are used as a cover.
        if (ref != null && !ref.icon()) { LoadingSkin.cover(g, ref.tex(), w, h); return; }
        if (theme().transparent()) {
            Minecraft.getInstance().gameRenderer.panorama().extractRenderState(g, w, h);
            return;
        }
        var p = theme().palette();
        g.fillGradient(0, 0, w, h, p.backgroundTop(), p.backgroundBottom());
        double t = System.nanoTime() / 1e9;
        // Glow alpha swings between 0.035 and 0.065 with a period of 2π / 0.2 ≈ 31 s.
        int glow = argb((float) (0.05 + 0.015 * Math.sin(t * 0.2)), ACCENT);
        g.fillGradient(0, h / 3, w, h, 0, glow);
        vignette(g, w, h, 1f);
    }

    /** Sparse drifting dots (cheap ambience, works on any theme). */
    public static void floatingBlocks(GuiGraphicsExtractor g, int w, int h, double t, int count, float a) {
        for (int i = 0; i < count; i++) {
            // Each dot's phase runs 0..1 once every 1 / 0.018 ≈ 56 s, offset by 0.173 per index so
            // the dots are staggered.
            float p = (float) ((t * 0.018 + i * 0.173) % 1.0);
            float px = (float) ((0.2 + 0.75 * Math.sin(i * 4.17 + 2.0)) * w);
            // y runs from 1.1h down to -0.1h, so each dot enters below the screen and leaves above
            // it, while its x stays fixed per index.
            float py = h * (1.1f - p * 1.2f);
            Shapes.circle(g, px, py, 1f, argb(a, 0xCBF9E8));
        }
    }
}
