/*
 * Builds a custom title screen whose buttons, logo and last-world card are drawn by hand over a
 * preview backdrop that PreviewManager supplies. init lays out invisible vanilla buttons from
 * MenuLayout so that they handle clicks and focus, and draw paints matching visuals at the same
 * rectangles each frame. Fade-in comes from introTime, StartupIntro.menuAlpha and PreviewManager's
 * leave progress, and all menu buttons stay inactive until the intro has nearly finished. Holding
 * mouse button 1 outside the panel drags the preview backdrop. A small capture state machine hides
 * the menu for two frames so that a thumbnail of the bare backdrop can be taken.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.ScreenRouter;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.ui.MenuLayout.Rect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class LivingTitleScreen extends Screen {
    /**
     * Per-row state: the hidden hit-test button, its bounds, the text, and a hover value eased
     * between 0 and 1 that drives the scale, offset and colour.
     */
    private static final class Item {
        Button button; String label; String description; boolean primary; boolean wasHovered; float hover; Rect bounds;
    }

    private final List<Item> items = new ArrayList<>();
    private MenuLayout layout; private Button classic; private Button lastWorld;
    /**
     * lastNs and introTime time the frame-based animations, and introSound makes the intro sound
     * play once.
     */
    private long lastNs = System.nanoTime(); private float introTime; private boolean introSound;
    /**
     * capturePhase counts 0 (idle), 1 and 2 (menu hidden, waiting for capture) and 3 (done). It is
     * never reset, so each screen instance captures at most once.
     */
    private int capturePhase; private boolean backgroundDragging;

    public LivingTitleScreen() { super(Component.literal("Living Menu")); }
    @Override public boolean isPauseScreen() { return false; }
    /**
     * Escape does not close this screen, and while the intro runs keyPressed consumes every key.
     */
    @Override public boolean shouldCloseOnEsc() { return false; }

    @Override protected void init() {
        // init runs again on resize, so any drag in progress is ended and the item list is
        // emptied; add indexes layout rows by items.size(), which must start at 0.
        releaseBackground(); items.clear();
        layout = MenuLayout.of(width, height); PreviewManager.attach(this);
        WorldProfile p = PreviewManager.profile(); Minecraft mc = Minecraft.getInstance();
        add("Continuer", p == null ? "Votre aventure commence ici" : p.levelName, true,
            () -> { WorldProfile w = PreviewManager.profile(); if (w != null) PreviewManager.openWorld(w.levelId); });
        add("Jouer en solo", "Explorer vos mondes", false, () -> mc.gui.setScreen(new LivingWorldSelectScreen(this)));
        add("Multijoueur", "Retrouver vos amis", false, () -> mc.gui.setScreen(new JoinMultiplayerScreen(this)));
        add("Options", "Régler votre jeu", false, () -> mc.gui.setScreen(new OptionsScreen(this, mc.options)));
        add("Quitter", "À la prochaine aventure", false, mc::stop);
        Rect panel = layout.panel();
        // All widgets get alpha 0. They only take input, and the visible text is drawn in draw and
        // drawItem at the same rectangles.
        classic = Button.builder(Component.literal("Menu classique"), b -> goClassic())
            .bounds(panel.x() + 12, panel.bottom() - 21, panel.width() - 24, 14).build();
        classic.setAlpha(0); addRenderableWidget(classic);
        lastWorld = null; Rect card = layout.worldCard();
        if (card != null && p != null) {
            // This button captures the profile p read in init, so it opens that world even if the
            // profile changes later.
            lastWorld = Button.builder(Component.literal("Rejoindre " + p.levelName), b -> { Fx.confirm(); PreviewManager.openWorld(p.levelId); })
                .bounds(card.x(), card.y(), card.width(), card.height()).build();
            lastWorld.setAlpha(0); addRenderableWidget(lastWorld);
        }
    }

    private void add(String label, String description, boolean primary, Runnable action) {
        Item it = new Item(); it.label = label; it.description = description; it.primary = primary;
        // Takes the row whose index equals the number of items already added, so layout.rows()
        // needs at least as many entries as add calls (five here).
        it.bounds = layout.rows().get(items.size()); Rect r = it.bounds;
        it.button = Button.builder(Component.literal(label + ". " + description), b -> { if (primary) Fx.confirm(); else Fx.click(); action.run(); })
            .bounds(r.x(), r.y(), r.width(), r.height()).build();
        // Continue (the primary item) is only clickable while a world profile exists.
        it.button.setAlpha(0); it.button.active = !primary || PreviewManager.profile() != null;
        addRenderableWidget(it.button); items.add(it);
    }

    private void goClassic() {
        ReturnBackdrop.clear(); StartupIntro.skip(); PreviewManager.disabledForNow = true;
        ScreenRouter.bypassTitle = true; PreviewManager.stopPreview(); ScreenRouter.bypassTitle = true;
        Minecraft.getInstance().gui.setScreen(new TitleScreen());
    }

    @Override public void tick() {
        super.tick();
        if (PreviewManager.consumeFallback()) PreviewManager.stopPreview();
    }
    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // A return backdrop, when drawn, replaces everything else. While a live preview runs,
        // nothing is drawn here, and otherwise a thumbnail cover is used, with the animated
        // background as the fallback when there is no thumbnail or it is only an icon.
        if (ReturnBackdrop.render(g, width, height, PreviewManager.isCameraReady())) return;
        if (PreviewManager.isLive()) return;
        WorldProfile profile = PreviewManager.profile();
        Thumbs.Ref backdrop = profile == null ? null : Thumbs.get(profile.levelId, null);
        if (backdrop == null || backdrop.icon()) Skin.animatedBackground(g, width, height);
        else LoadingSkin.cover(g, backdrop.tex(), width, height);
    }
    @Override public boolean keyPressed(KeyEvent event) {
        // During the intro, one of three key codes skips it, and every key is consumed so that no
        // button reacts.
        if (StartupIntro.active()) { if (event.key() == 41 || event.key() == 44 || event.key() == 40) StartupIntro.skip(); return true; }
        return super.keyPressed(event);
    }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean second) {
        // A click while the menu is still below 95% opacity only skips the intro and is consumed,
        // so half-faded buttons cannot be triggered.
        if (StartupIntro.active() && StartupIntro.menuAlpha() < 0.95f) { StartupIntro.skip(); return true; }
        if (event.button() == 1 && !overPanel(event.x(), event.y()) && PreviewManager.beginBackgroundDrag()) { backgroundDragging = true; return true; }
        return super.mouseClicked(event, second);
    }
    private boolean overPanel(double x, double y) {
        // With no layout yet the point counts as over the panel, so no drag can start before init.
        if (layout == null) return true;
        for (Rect r : new Rect[]{layout.panel(), layout.worldCard()})
            if (r != null && x >= r.x() && x < r.right() && y >= r.y() && y < r.bottom()) return true;
        return false;
    }
    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (backgroundDragging && event.button() == 1) {
            // Deltas are passed as fractions of the screen size; on a 960-wide screen a 96 px drag
            // gives 0.1. Math.max guards against division by zero at zero size.
            PreviewManager.dragBackground(dx / Math.max(1, width), dy / Math.max(1, height));
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }
    @Override public boolean mouseReleased(MouseButtonEvent event) {
        if (backgroundDragging && event.button() == 1) { releaseBackground(); return true; }
        return super.mouseReleased(event);
    }
    private void releaseBackground() {
        backgroundDragging = false;
        PreviewManager.endBackgroundDrag();
    }
    @Override public void removed() {
        releaseBackground();
        super.removed();
    }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // A rendering failure is logged and reported to PreviewManager instead of breaking the
        // frame, and the widgets are still drawn by super afterwards.
        try { draw(g, mx, my, pt); } catch (Throwable t) { LivingMenuClient.LOG.warn("[LivingMenu] erreur de rendu", t); PreviewManager.fail("rendu : " + t); }
        super.extractRenderState(g, mx, my, pt);
    }
    private void draw(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // dt is capped at 0.1 s, so a stall does not make the animations jump; a 50 ms frame gives
        // dt = 0.05.
        long n = System.nanoTime(); float dt = Math.min(0.1f, (n - lastNs) / 1e9f); lastNs = n; introTime += dt;
        PreviewManager.frame();
        // Ends the drag when the window loses focus, the camera is not ready or the screen is
        // leaving.
        if (backgroundDragging && (!Minecraft.getInstance().isWindowActive() || !PreviewManager.isCameraReady() || PreviewManager.isLeaving())) releaseBackground();
        StartupIntro.update(dt);
        if (!introSound && introTime > .25f && StartupIntro.menuAlpha() > .01f) { introSound = true; Fx.intro(); }
        // the menu stays hidden for the frames in which the thumbnail is captured
        boolean clean = capturePhase == 1 || capturePhase == 2;
        float dim = PreviewManager.overlayAlpha();
        // The dim layer is only painted when no return backdrop can be shown, or while leaving.
        if (dim > .003f && (!ReturnBackdrop.available() || PreviewManager.isLeaving())) g.fill(0, 0, width, height, Skin.argb(dim, 0x05090B));
        boolean menuReady = StartupIntro.menuAlpha() >= .95f && !PreviewManager.isLeaving();
        classic.active = menuReady;
        for (Item it : items) it.button.active = menuReady && (!it.primary || PreviewManager.profile() != null);
        if (lastWorld != null) lastWorld.active = menuReady;
        if (!clean && StartupIntro.menuAlpha() > .01f) {
            // The menu alpha is the product of the fade-in over 0.65 s, the inverse of the eased
            // leave progress and the intro's menu alpha.
            float a = Skin.ease(introTime / .65f) * (1f - Skin.ease(PreviewManager.leaveProgress())) * StartupIntro.menuAlpha();
            Skin.vignette(g, width, height, a * .55f);
            Rect p = layout.panel(); Skin.glass(g, p.x(), p.y(), p.width(), p.height(), a, .8f);
            g.fill(p.x() + 12, p.y() + layout.headerHeight() - 2, p.right() - 12, p.y() + layout.headerHeight() - 1, Skin.mulA(Skin.TEXT_DIM, a * .18f));
            if (!StartupIntro.active()) {
                // The logo scale is the smaller of the fit to the panel width and a step chosen by
                // header height. With a header of 60 and a panel width of 200: min(168/256 ≈
                // 0.656, 0.62) = 0.62.
                float scale = Math.min((p.width() - 32) / 256f, layout.headerHeight() < 40 ? .38f : layout.headerHeight() < 50 ? .5f : layout.headerHeight() < 75 ? .62f : .78f);
                Compat.pushScale(g, p.x() + (p.width() - 256f * scale) / 2f, p.y() + 9 - 30f * scale, scale); Compat.logo(g, 256, a); Compat.popMatrix(g);
            }
            for (int i = 0; i < items.size(); i++) drawItem(g, items.get(i), i, a, dt);
            boolean hover = classic.isHoveredOrFocused(); String txt = "Menu classique"; float s = Skin.hoverScale(hover ? 1 : 0);
            Skin.hoverText(g, txt, (int) (p.x() + (p.width() - font.width(txt) * s) / 2), p.bottom() - 18, p.width() - 24, hover ? 1 : 0, Skin.mulA(Skin.TEXT_DIM, a * .75f));
            drawWorld(g, a);
            String caption = PreviewManager.caption(); if (caption != null) g.text(font, caption, width - 16 - font.width(caption), 14, Skin.mulA(Skin.TEXT_DIM, a * PreviewManager.captionAlpha()), false);
        }
        StartupIntro.render(g, width, height, layout);
        // Phase 1 is set once the thumbnail is due, phase 2 on the next frame, and phase 3 only
        // when captureFor succeeds, so the menu stays hidden until capture works.
        if (capturePhase == 0 && !StartupIntro.active() && PreviewManager.thumbnailDue()) capturePhase = 1;
        else if (capturePhase == 1) capturePhase = 2;
        else if (capturePhase == 2 && Thumbs.captureFor(PreviewManager.profile())) capturePhase = 3;
        float opening = ExitTransition.returnOpacity();
        // Drawn last, so the opening fade to black also covers the intro and the menu.
        if (opening > .001f) g.fill(0, 0, width, height, Skin.argb(opening, 0x000000));
    }

    private void drawItem(GuiGraphicsExtractor g, Item it, int i, float a, float dt) {
        boolean active = (!it.primary || PreviewManager.profile() != null) && !PreviewManager.isLeaving() && StartupIntro.menuAlpha() >= .95f; it.button.active = active;
        // Exponential smoothing that does not depend on frame rate: at dt = 0.05 the factor is 1 −
        // e^−0.6 ≈ 0.45, so hover goes from 0 to about 0.45 in one frame.
        boolean over = active && it.button.isHoveredOrFocused(); it.hover += ((over ? 1 : 0) - it.hover) * (1f - (float) Math.exp(-dt * 12f));
        // The tick sound fires only when hover starts, and its pitch rises by 0.08 per row index.
        if (over && !it.wasHovered) Fx.tick(.95f + i * .08f); it.wasHovered = over;
        // Each row fades in over 0.4 s with a start delayed by 0.1 s plus 45 ms per index; row 2
        // begins at 0.19 s.
        Rect r = it.bounds; float local = (introTime - .1f - i * .045f) / .4f; float appear = Skin.ease(local); float ra = a * appear;
        Skin.button(g, r.x(), r.y(), r.width(), r.height(), it.hover, ra, it.primary, active);
        // Primary rows that are at least 30 px tall use scale 1.5, rows of 25 px or more use 1.15,
        // and others use 1. The result is then reduced so that the label fits in the row width
        // minus 34.
        float scale = it.primary && r.height() >= 30 ? 1.5f : r.height() >= 25 ? 1.15f : 1f; scale *= Skin.hoverScale(it.hover);
        float spacing = it.primary ? .5f : 0f; String text = it.label; scale = Math.min(scale, (r.width() - 34) / FancyText.width(font, text, spacing));
        // Rows at least 34 px tall show a second line with the description, so the label moves up
        // 5 px.
        float x = r.x() + 12 + it.hover * 3, y = r.y() + (r.height() - 8f * scale) / 2f; boolean two = r.height() >= 34; if (two) y -= 5;
        int color = active ? Skin.hoverColor(Skin.TEXT, it.hover * (Skin.theme().transparent() ? 1 : .65f)) : Skin.TEXT_DIM;
        FancyText.draw(g, font, text, x, y, scale, spacing, color, ra * (active ? 1 : .5f), 0, 0);
        if (two) { String d = font.plainSubstrByWidth(it.description, r.width() - 32); g.text(font, d, (int) x, (int) (y + 8f * scale + 4), Skin.mulA(Skin.TEXT_DIM, ra * .8f), false); }
        g.text(font, "›", r.right() - 14, r.y() + (r.height() - 9) / 2, Skin.mulA(Skin.ACCENT, ra * it.hover), false);
    }

    private void drawWorld(GuiGraphicsExtractor g, float a) {
        WorldProfile p = PreviewManager.profile(); Rect card = layout.worldCard(); if (card == null || p == null) return;
        int x = card.x(), y = card.y(), w = card.width(), h = card.height();
        if (lastWorld != null) lastWorld.active = !PreviewManager.isLeaving() && StartupIntro.menuAlpha() >= .95f;
        boolean hover = lastWorld != null && lastWorld.active && lastWorld.isHoveredOrFocused();
        float wa = a * Skin.ease((introTime - .3f) / .6f); Skin.glass(g, x, y, w, h, wa, .85f);
        if (hover) Skin.button(g, x, y, w, h, 1, wa * .4f, true, true);
        // The thumbnail is a square of side h − 8 with 4 px padding, and the text column starts 7
        // px to its right; for h = 48 the image is 40 px.
        int pad = 4, img = h - pad * 2, tx = x + pad + img + 7, tw = x + w - 7 - tx;
        Thumbs.Ref th = Thumbs.get(p.levelId, null);
        // While the card fades in, a dark square laid over the thumbnail takes its alpha from 1 −
        // wa.
        if (th != null) { LoadingSkin.cover(g, th.tex(), x + pad, y + pad, img, img); if (wa < .99f) g.fill(x + pad, y + pad, x + pad + img, y + pad + img, Skin.argb(1 - wa, 0x080F13)); }
        else g.fillGradient(x + pad, y + pad, x + pad + img, y + pad + img, Skin.argb(wa, 0x253E35), Skin.argb(wa, 0x121F29));
        // Centres three text lines spaced 12 px apart inside a 33 px block.
        int ty = y + (h - 33) / 2;
        Skin.text(g, "Dernier monde", tx, ty, tw, Skin.mulA(Skin.ACCENT, wa));
        Skin.hoverText(g, p.levelName, tx, ty + 12, tw, hover ? 1 : 0, Skin.mulA(Skin.TEXT, wa));
        Skin.text(g, hover ? "Reprendre ›" : Fmt.duration(p.totalSeconds) + " de jeu", tx, ty + 24, tw, Skin.mulA(Skin.TEXT_DIM, wa));
    }
}
