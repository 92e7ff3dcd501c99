/*
 * Builds the world selection screen. init() creates a search box, four bottom buttons and one
 * invisible button per filtered world, and on first run starts an asynchronous load that fills
 * `all` newest first and then rebuilds the widgets. refilter() derives `shown` from `all` and the
 * query, keeping the selection by world id; each keystroke rebuilds the widgets through
 * rebuildWidgets(), which reruns init(). Every frame, extractRenderState eases scroll toward
 * scrollTarget, recomputes the layout, places the card buttons and draws cards, scrollbar and
 * bottom bar itself, because all buttons have zero alpha.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.ScreenRouter;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.preview.PreviewWorld;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Sélection de monde : recherche, défilement fluide et cartes vitrées.
 */
public class LivingWorldSelectScreen extends Screen {

    /**
     * Default card size used until layout() reads the real size; CH is also the threshold in
     * drawCard for the compact text offsets.
     */
    private static final int CW = 236, CH = 44;

    /**
     * Snapshot of one level summary: last is the last played time, used for sorting and for
     * Fmt.ago, and disabled worlds can be neither selected nor played.
     */
    private record World(String id, String name, long last, String mode, boolean hardcore,
                         boolean disabled, Path icon) {}

    /**
     * Links a world to its hit-test button; hover and sel are eased fractions between 0 and 1, and
     * wasHovered lets the hover sound play once when the pointer enters.
     */
    private static class Card {
        World w; Button btn; float hover, sel; boolean wasHovered;
    }

    /**
     * Bottom bar entry; primary marks Jouer, which plays the confirm sound and is enabled only
     * with a valid, playable selection.
     */
    private static class Item { Button btn; String label; boolean primary; boolean wasHovered; float hover; }

    private final Screen parent;
    private final List<World> all = new ArrayList<>();
    /**
     * Replaced by each refilter(); selected and the card order are both indices into this list.
     */
    private List<World> shown = new ArrayList<>();
    private final List<Card> cards = new ArrayList<>();
    private final List<Item> bottom = new ArrayList<>();

    private EditBox search;
    private String query = "";
    /**
     * loading stays true until the load succeeds or fails; started keeps loadWorlds to the first
     * init(); alive blocks a late load result from rebuilding a closed screen; refocus asks the
     * next init() to focus the new search box.
     */
    private boolean loading = true, started, alive, refocus;
    /**
     * Index into shown, or -1 when nothing is selected.
     */
    private int selected = -1;
    /**
     * scrollTarget is moved by the wheel and scroll eases toward it each frame; both are kept
     * within 0..maxScroll.
     */
    private float scroll, scrollTarget;
    private int maxScroll;
    private MenuLayout.Worlds worldLayout;
    private int cardWidth = CW;
    private int cardHeight = CH;
    // Double-clic pour jouer.
    private long lastClickNs; private String lastClickedId;
    /**
     * Id of the level in the latest preview profile; its card gets the "Dernier" tag.
     */
    private String lastId;
    /**
     * lastNs gives the frame delta and openNs starts the header fade-in.
     */
    private long lastNs = System.nanoTime();
    private final long openNs = System.nanoTime();

    public LivingWorldSelectScreen(Screen parent) { super(Component.literal("Vos mondes")); this.parent = parent; }

    @Override public boolean isPauseScreen() { return false; }
    @Override
    protected void init() {
        // init() also runs on every rebuild, so the widget lists are cleared first, and layout()
        // must run before worldLayout is read for the search bounds.
        alive = true;
        cards.clear();
        bottom.clear();
        layout();
        WorldProfile lp = PreviewManager.profile();
        lastId = lp != null ? lp.levelId : null;

        // Filter before cards are built so there is exactly one card per shown world.
        refilter();

        MenuLayout.Rect searchBounds = worldLayout.search();
        search = new EditBox(this.font, searchBounds.x(), searchBounds.y(),
                searchBounds.width(), searchBounds.height(), Component.literal("Rechercher"));
        search.setHint(Component.literal("Rechercher un monde…").withStyle(s -> s.withoutShadow()));
        // setValue runs before setResponder, so restoring the saved query in the new box does not
        // trigger another rebuild.
        search.setValue(query);
        // Each edit saves the query, refilters, jumps back to the top and rebuilds all widgets;
        // refocus puts the caret back into the recreated box.
        search.setResponder(s -> { query = s; refilter(); refocus = true;
            scroll = 0f; scrollTarget = 0f; rebuildWidgets(); });
        addRenderableWidget(search);
        if (refocus) { refocus = false; setInitialFocus(search); search.moveCursorToEnd(false); }

        // Barre du bas : Jouer | Créer | Gérer | Retour.
        int bw = Math.min(136, (this.width - 60) / 4), gap = 8;
        // Centers the row: 4 × 85 + 3 × 8 = 364, so x = (400 − 364) / 2 = 18, with the row 40 px
        // above the bottom.
        int x = (this.width - (bw * 4 + gap * 3)) / 2, y = this.height - 40;
        addBottom(x, y, bw, "Jouer", true, this::play);
        addBottom(x + bw + gap, y, bw, "Créer", false, () -> ScreenRouter.openCreateWorld(this));
        addBottom(x + (bw + gap) * 2, y, bw, "Gérer", false, () -> {
            // Laisse passer l'écran vanilla de gestion des mondes.
            ScreenRouter.bypassSelect = true;
            minecraft.gui.setScreen(new SelectWorldScreen(this));
        });
        addBottom(x + (bw + gap) * 3, y, bw, "Retour", false, this::goBack);

        // Cards start at 0,0 and are placed every frame in extractRenderState; the button only
        // catches clicks and focus, its look comes from drawCard.
        for (World w : shown) {
            Card c = new Card();
            c.w = w;
            c.btn = Button.builder(Component.literal(w.name() + ". " + w.mode()), b -> onCard(c))
                    .bounds(0, 0, cardWidth, cardHeight).build();
            c.btn.setAlpha(0f);
            addRenderableWidget(c.btn);
            cards.add(c);
        }
        // The first layout() ran before refilter(), so maxScroll and the scroll clamp are redone
        // for the current shown size.
        layout();
        if (!started) { started = true; loadWorlds(); }
    }

    /**
     * Height 24 matches the height Skin.button draws for the item.
     */
    private void addBottom(int x, int y, int w, String label, boolean primary, Runnable r) {
        Item it = new Item();
        it.label = label;
        it.primary = primary;
        it.btn = Button.builder(Component.literal(label), b -> {
            if (primary) Fx.confirm(); else Fx.click();
            r.run();
        }).bounds(x, y, w, 24).build();
        it.btn.setAlpha(0f);
        addRenderableWidget(it.btn);
        bottom.add(it);
    }

    private void goBack() { minecraft.gui.setScreen(parent != null ? parent : new TitleScreen()); }

    @Override public void onClose() { goBack(); }

    /**
     * A second click on the same card within 350 ms plays the world: click at t and again at t +
     * 200 ms plays, at t + 400 ms it only reselects. The id check stops a refilter that moved a
     * different world to the same index from counting as a double click.
     */
    private void onCard(Card c) {
        if (c.w.disabled()) return;
        int i = shown.indexOf(c.w);
        long now = System.nanoTime();
        if (selected == i && c.w.id().equals(lastClickedId) && now - lastClickNs < 350_000_000L) {
            Fx.confirm();
            play();
        } else {
            selected = i;
            Fx.click();
        }
        lastClickedId = c.w.id(); lastClickNs = now;
    }

    /**
     * selected may be -1 or stale, hence the bounds check before use.
     */
    private void play() {
        if (selected < 0 || selected >= shown.size()) return;
        World w = shown.get(selected);
        if (w.disabled()) return;
        PreviewManager.openWorld(w.id());
    }

    /**
     * Summaries are read asynchronously and the callback runs on the client thread through
     * mc::execute; the preview world is left out and the list is sorted by last played time,
     * newest first. Failures from the future or from the synchronous calls only clear loading, so
     * the empty list then shows "Créez votre premier monde.".
     */
    private void loadWorlds() {
        Minecraft mc = Minecraft.getInstance();
        try {
            LevelStorageSource src = mc.getLevelSource();
            var cand = src.findLevelCandidates();
            src.loadLevelSummaries(cand).thenAcceptAsync(list -> {
                all.clear();
                for (var s : list) {
                    if (PreviewWorld.ID.equals(s.getLevelId())) continue;
                    all.add(new World(s.getLevelId(), s.getLevelName(), s.getLastPlayed(),
                            s.getGameMode().getShortDisplayName().getString(),
                            s.isHardcore(), s.isDisabled(), s.getIcon()));
                }
                all.sort(Comparator.comparingLong(World::last).reversed());
                loading = false;
                // If the screen was closed meanwhile, only the data is updated and no widgets are
                // rebuilt.
                if (alive) { refilter(); rebuildWidgets(); }
            }, mc::execute).exceptionally(ex -> {
                loading = false;
                LivingMenuClient.LOG.warn("liste des mondes illisible", ex);
                return null;
            });
        } catch (Exception e) {
            loading = false;
            LivingMenuClient.LOG.warn("liste des mondes illisible", e);
        }
    }

    /**
     * Keeps worlds whose name contains the trimmed query, ignoring case with Locale.ROOT, and
     * keeps all on an empty query. The selection follows its id: a world selected at index 3 that
     * is now first becomes 0, and one filtered out leaves -1.
     */
    private void refilter() {
        String selectedId = (selected >= 0 && selected < shown.size())
                ? shown.get(selected).id() : null;
        String q = query.toLowerCase(Locale.ROOT).trim();
        shown = new ArrayList<>();
        for (World w : all) {
            if (q.isEmpty() || w.name().toLowerCase(Locale.ROOT).contains(q)) shown.add(w);
        }
        selected = -1;
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id().equals(selectedId)) { selected = i; break; }
        }
    }

    /** Recalcule la disposition et borne le défilement. */
    private void layout() {
        worldLayout = MenuLayout.worldsOf(width, height);
        cardWidth = worldLayout.cardWidth();
        cardHeight = worldLayout.cardHeight();
        // maxScroll depends on the number of shown worlds, so after a resize or a narrower filter
        // both scroll values are pulled back into 0..maxScroll.
        maxScroll = (int) worldLayout.maxScroll(shown.size());
        scrollTarget = Math.max(0f, Math.min(maxScroll, scrollTarget));
        scroll = Math.max(0f, Math.min(maxScroll, scroll));
    }

    private int viewTop() {
        return worldLayout.top();
    }

    private int viewBottom() {
        return worldLayout.bottom();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // One wheel step moves 44 px, a positive sy scrolls up, and the event is always consumed.
        scrollTarget = (float) Math.max(0, Math.min(maxScroll, scrollTarget - sy * 44));
        return true;
    }

    /**
     * Marks the screen dead so a pending load does not rebuild its widgets.
     */
    @Override public void removed() { alive = false; super.removed(); }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Fond de menu si l'aperçu est actif, sinon fond animé.
        if (PreviewManager.isLive()) Skin.menuBackdrop(g, width, height);
        else Skin.animatedBackground(g, width, height);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Seconds since the last frame, capped at 0.1 so a stall does not make animations jump.
        float dt = Math.min(0.1f, (System.nanoTime() - lastNs) / 1_000_000_000f);
        lastNs = System.nanoTime();
        PreviewManager.frame();

        // Exponential easing: at 60 fps, dt × 14 ≈ 0.23, so each frame covers about a quarter of
        // the remaining distance.
        scroll += (scrollTarget - scroll) * Math.min(1f, dt * 14f);
        layout();
        // Header fade from 0 to 1 over the first 600 ms after the screen opened.
        float hin = Math.min(1f, (System.nanoTime() - openNs) / 600_000_000f);

        // — En-tête —
        boolean shortHeader = height < 220 && width < 600;
        FancyText.draw(g, font, "Vos mondes", 24, shortHeader ? 13 : 18,
                shortHeader ? 1.65f : 1.9f, 0.6f, Skin.TEXT, hin, 0, 0);
        g.text(this.font, shown.size() + (shown.size() > 1 ? " mondes" : " monde")
                        + (query.isEmpty() ? "" : "  ·  filtre actif"),
                24, shortHeader ? 32 : 40, Skin.mulA(Skin.TEXT_DIM, hin), Skin.theme().transparent());

        // Séparateur au-dessus de la liste.
        g.fill(24, viewTop() - 6, width - 24, viewTop() - 5, Skin.mulA(Skin.TEXT_DIM, 0.25f));

        // — Liste des cartes (défilement doux) —
        int top = viewTop(), bot = viewBottom();
        // Clips card drawing to the list area between top and bot.
        g.enableScissor(0, top, width, bot);
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            // The card's place comes from its index and the offset that the layout derives from
            // the eased scroll.
            MenuLayout.Rect bounds = worldLayout.card(i, worldLayout.offset(scroll, shown.size()));
            int x = bounds.x(), y = bounds.y();
            c.btn.setX(x);
            c.btn.setY(y);
            c.btn.setWidth(cardWidth);
            c.btn.setHeight(cardHeight);
            // A card is drawn if any part of it is inside the list area, but it is clickable only
            // when fully inside, not disabled and no preview exit is under way.
            boolean vis = y + cardHeight > top && y < bot;
            c.btn.visible = vis;
            c.btn.active = !c.w.disabled() && y >= top && y + cardHeight <= bot
                    && !PreviewManager.isLeaving();
            if (!vis) continue;
            drawCard(g, c, x, y, dt, i == selected);
        }
        g.disableScissor();

        // No cards means the list is still loading, there are no worlds at all, or the filter
        // excluded every world; the message is cut to the width minus 48.
        if (cards.isEmpty()) {
            String msg = loading ? "Chargement des mondes…"
                    : (all.isEmpty() ? "Créez votre premier monde." : "Aucun monde trouvé.");
            g.centeredText(this.font, this.font.plainSubstrByWidth(msg, width - 48),
                    width / 2, top + (bot - top - 9) / 2, Skin.TEXT_DIM);
        }

        // Fondus de bord (liste qui défile dessous) et barre de défilement.
        MenuTheme.Palette palette = Skin.theme().palette();
        g.fillGradient(0, top, width, top + 10,
                palette.surfaceColor(palette.panelBottom(), 0.4f), 0);
        g.fillGradient(0, bot - 10, width, bot, 0,
                palette.surfaceColor(palette.panelBottom(), 0.4f));
        if (maxScroll > 0) {
            // The thumb length is the visible share of the content, at least 12 px: track 200 and
            // maxScroll 300 give 200 × 200 / 500 = 80.
            int track = bot - top, thumb = Math.max(12, track * track / (maxScroll + track));
            // The thumb moves in proportion to scroll: with those values, scroll 150 puts it 60 px
            // below top.
            int ty = top + Math.round((track - thumb) * scroll / maxScroll);
            g.fill(width - 16, top, width - 14, bot, Skin.mulA(Skin.TEXT_DIM, 0.25f));
            g.fill(width - 16, ty, width - 14, ty + thumb, Skin.ACCENT);
        }
        g.fillGradient(0, bot, width, height,
                palette.surfaceColor(palette.panelTop(), 0.65f),
                palette.surfaceColor(palette.panelBottom(), 0.86f));

        // Bottom buttons are disabled while the preview is leaving, and Jouer also needs a
        // selected world that is not disabled.
        for (Item it : bottom) {
            boolean en = !PreviewManager.isLeaving()
                    && (!it.primary
                    || (selected >= 0 && selected < shown.size() && !shown.get(selected).disabled()));
            it.btn.active = en;
            boolean hov = en && it.btn.isHoveredOrFocused();
            it.hover += ((hov ? 1f : 0f) - it.hover) * Math.min(1f, dt * 10f);
            if (hov && !it.wasHovered) Fx.tick(it.primary ? 1.5f : 1.2f);
            it.wasHovered = hov;
            float sc = 1.1f * Skin.hoverScale(it.hover), sp = 0.2f;
            String lab = it.label;
            // Caps the scale so the spaced label fits the button width minus 14 px.
            sc = Math.min(sc, (it.btn.getWidth() - 14) / FancyText.width(font, lab, sp));
            Skin.button(g, it.btn.getX(), it.btn.getY(), it.btn.getWidth(), 24,
                    it.hover, 1f, it.primary, en);
            float tw = FancyText.width(font, lab, sp) * sc;
            // Centers the label; 8 × sc is taken as the scaled text height.
            float tx = it.btn.getX() + (it.btn.getWidth() - tw) / 2f, ty2 = it.btn.getY() + (24 - 8 * sc) / 2f;
            int col = !en ? Skin.TEXT_DIM : Skin.hoverColor(Skin.TEXT, it.hover);
            // The alpha is stripped from the color because opacity is passed separately: full when
            // enabled, half when not.
            FancyText.draw(g, font, lab, tx, ty2, sc, sp, col & 0xFFFFFF, en ? 1f : 0.5f, 0, 0);
        }

        // The widgets are drawn after the custom visuals, and the preview overlay goes last so it
        // covers everything once its alpha passes 0.003.
        super.extractRenderState(g, mx, my, pt);
        float ov = PreviewManager.overlayAlpha();
        if (ov > 0.003f) g.fill(0, 0, width, height, Skin.argb(ov, 0));
    }

    private void drawCard(GuiGraphicsExtractor g, Card c, int x, int y, float dt, boolean sel) {
        // Hover counts only for active cards, so partly clipped cards neither highlight nor play
        // the hover sound.
        boolean hov = c.btn.isHoveredOrFocused() && c.btn.active;
        c.hover += ((hov ? 1f : 0f) - c.hover) * Math.min(1f, dt * 12f);
        c.sel += ((sel ? 1f : 0f) - c.sel) * Math.min(1f, dt * 10f);
        if (hov && !c.wasHovered) Fx.tick(1.25f);
        c.wasHovered = hov;
        World w = c.w;

        float dim = w.disabled() ? 0.45f : 1f;
        Skin.glass(g, x, y, cardWidth, cardHeight, dim, 0.9f);

        // Vignette à gauche.
        int vs = cardHeight - 8, vw = Math.round(vs * 16f / 9f);
        int tx = x + 4, ty = y + 4;
        double gs = minecraft.getWindow().getGuiScale();
        // The texture is requested in physical pixels; at GUI scale 2 a 64 × 36 thumbnail asks for
        // 128 × 72.
        Thumbs.Ref ref = Thumbs.get(w.id(), w.icon(),
                (int) Math.ceil(vw * gs), (int) Math.ceil(vs * gs));
        // A real screenshot is cropped to fill; otherwise a gradient seeded from bits of the id
        // hash gives each world a stable color, with the icon drawn as a centered square when
        // there is one.
        if (ref != null && !ref.icon()) {
            cover(g, ref.tex(), tx, ty, vw, vs);
        } else {
            int seed = w.id().hashCode();
            int c1 = Skin.lerpColor(0xFF1A2A20, 0xFF2A4A3A, ((seed >>> 3) & 0xFF) / 255f);
            int c2 = Skin.lerpColor(0xFF0E1620, 0xFF1F3550, ((seed >>> 11) & 0xFF) / 255f);
            g.fillGradient(tx, ty, tx + vw, ty + vs, c1, c2);
            if (ref != null) {
                Compat.drawTexture(g, ref.tex(), tx + (vw - vs) / 2, ty, vs, vs, 0, 0, ref.tex().w(), ref.tex().h());
            }
        }
        if (w.disabled()) g.fill(tx, ty, tx + vw, ty + vs, 0x88000000);

        // The text column starts 14 px past the thumbnail and keeps room on the right for the
        // arrow.
        int tX = x + vw + 14, tW = cardWidth - vw - 32;
        int nameY = y + (cardHeight < CH ? 5 : 9), detailY = y + (cardHeight < CH ? 18 : 25);
        String name = font.plainSubstrByWidth(w.name(), tW);
        Skin.hoverText(g, name, tX, nameY, tW, c.hover, w.disabled() ? Skin.TEXT_DIM : Skin.TEXT);
        String state = w.disabled() ? "Indisponible" : (w.hardcore() ? "Hardcore" : w.mode());
        String tag = (w.id().equals(lastId) && !w.disabled()) ? "Dernier" : "";
        // Space for the tag is taken off the detail line, and the width is kept at least 1.
        int tagW = tag.isEmpty() ? 0 : font.width(tag) + 10;
        String details = state + " · " + Fmt.ago(w.last());
        g.text(this.font, this.font.plainSubstrByWidth(details, Math.max(1, tW - tagW)),
                tX, detailY, w.disabled() ? 0xFFFF8888 : Skin.TEXT_DIM, Skin.theme().transparent());
        if (!tag.isEmpty()) g.text(this.font, tag, x + cardWidth - 18 - font.width(tag), detailY, Skin.ACCENT, Skin.theme().transparent());
        if (hov || sel) g.text(this.font, "›", x + cardWidth - 11, nameY, Skin.ACCENT, false);

        if (Skin.theme().transparent()) return;
        int base = Skin.theme().palette().border();
        int border = Skin.lerpColor(base, Skin.ACCENT, Math.max(c.sel, c.hover));
        if (Skin.theme().transparent()) border = Skin.mulA(Skin.ACCENT, Math.max(c.sel, c.hover));
        // The border thickens to 2 px once the selection animation passes halfway.
        int t = c.sel > 0.5f ? 2 : 1;
        g.fill(x, y, x + cardWidth, y + t, border);
        g.fill(x, y + cardHeight - t, x + cardWidth, y + cardHeight, border);
        g.fill(x, y, x + t, y + cardHeight, border);
        g.fill(x + cardWidth - t, y, x + cardWidth, y + cardHeight, border);
    }

    /** Dessine la texture recadrée aux proportions de la zone. */
    private static void cover(GuiGraphicsExtractor g, Compat.Tex tex, int tx, int ty, int tw, int th) {
        // Crops the texture to the area's aspect ratio, centered: for a 64 × 36 area (1.78) and a
        // 100 × 100 texture, rh = 56 and v = 22.
        double sa = (double) tw / th, ta = (double) tex.w() / tex.h();
        int rw = tex.w(), rh = tex.h(), u = 0, v = 0;
        if (ta > sa) { rw = (int) Math.round(tex.h() * sa); u = (tex.w() - rw) / 2; }
        else { rh = (int) Math.round(tex.w() / sa); v = (tex.h() - rh) / 2; }
        Compat.drawTexture(g, tex, tx, ty, tw, th, u, v, rw, rh);
    }
}
