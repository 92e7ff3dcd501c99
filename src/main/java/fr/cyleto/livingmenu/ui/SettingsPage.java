/*
 * Shows an existing options sub-screen inside the mod's own sidebar layout. init builds the
 * wrapped screen at this screen's size and then adopts its widgets. Rows of its options list
 * become stacked controls, widgets near the bottom become an evenly spaced footer, and an edit box
 * moves into the search slot. Any other selection list fills the content area instead. arrange
 * filters the controls by the search text and places them under a scroll offset; it runs again on
 * every frame, search edit, scroll and page key. Sidebar buttons and closing save the options
 * before leaving.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.mixin.OptionsScreenAccess;
import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.AccessibilityOptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.SoundOptionsScreen;
import net.minecraft.client.gui.screens.options.VideoSettingsScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class SettingsPage extends OptionsSubScreen {
    /**
     * Wrapped screen; its widgets are the ones shown here, and it also receives tick, removed and
     * close calls.
     */
    private final OptionsSubScreen delegate;
    /**
     * Widgets subject to search filtering and scrolling; refilled on every init.
     */
    private final List<AbstractWidget> controls = new ArrayList<>();
    /**
     * Wrapped-screen widgets found within 40 pixels of the bottom edge, laid out in a single row.
     */
    private final List<AbstractWidget> footers = new ArrayList<>();
    /**
     * Set when the wrapped screen has a selection list other than its options list; while set, the
     * custom search box, wheel and key scrolling, and the scrollbar are all off.
     */
    private AbstractSelectionList<?> specialList;
    private OptionsList optionsList;
    private SettingsLayout layout;
    private EditBox search;
    private EditBox nativeSearch;
    /**
     * Pixel offset into the stacked controls, clamped by arrange to 0..maxScroll().
     */
    private double scroll;
    /**
     * Number of controls matching the search at the last arrange; drives maxScroll and the
     * empty-result message.
     */
    private int filteredCount;
    /**
     * True while a press on the scrollbar strip is being dragged; cleared on any release.
     */
    private boolean scrolling;

    public SettingsPage(OptionsSubScreen delegate) {
        // The page returns to the wrapped screen's own parent and shows its title.
        super(((OptionsScreenAccess) delegate).livingmenu$parent(),
                Minecraft.getInstance().options, delegate.getTitle());
        this.delegate = delegate;
    }

    @Override protected void addOptions() {}

    /**
     * Any resize rebuilds everything, which reruns init so the wrapped screen is laid out again at
     * the new size.
     */
    @Override protected void repositionElements() { rebuildWidgets(); }

    private Screen parent() {
        return ((OptionsScreenAccess) delegate).livingmenu$parent();
    }

    @Override protected void init() {
        // Cleared first because init runs again on each rebuild; old widgets would otherwise stay
        // in the filtered set.
        controls.clear();
        footers.clear();
        specialList = null;
        nativeSearch = null;
        layout = SettingsLayout.of(width, height);
        // The wrapped screen must be initialised before its list and children are read below.
        delegate.init(width, height);
        optionsList = ((OptionsScreenAccess) delegate).livingmenu$list();
        this.list = optionsList;
        if (optionsList != null) {
            // Each row's child widgets are adopted one by one, so the list itself is never added
            // and arrange replaces its layout.
            for (Object row : optionsList.children()) {
                if (row instanceof ContainerEventHandler entry) {
                    for (GuiEventListener child : entry.children()) {
                        if (child instanceof AbstractWidget widget) { controls.add(widget); addRenderableWidget(widget); }
                    }
                }
            }
        }

        for (GuiEventListener child : delegate.children()) {
            // Only the last such list is kept in specialList; it is stretched over the content
            // area and keeps its own scrolling.
            if (child instanceof AbstractSelectionList<?> list && child != optionsList) {
                specialList = list;
                list.updateSizeAndPosition(layout.contentWidth(), layout.bottom() - layout.top(),
                        layout.contentX(), layout.top());
                addRenderableWidget(list);
                continue;
            }
            // Text labels and the options list are skipped here.
            if (child instanceof AbstractWidget widget && !(widget instanceof StringWidget)
                    && child != optionsList) {
                // Anything starting within 40 pixels of the bottom is treated as a footer button.
                if (widget.getY() >= height - 40) { footers.add(widget); continue; }
                // An edit box from the wrapped screen takes the search slot and is not filtered;
                // the last one found stays in nativeSearch.
                if (widget instanceof EditBox edit) {
                    var bounds = layout.search();
                    nativeSearch = edit;
                    widget.setX(bounds.x());
                    widget.setY(bounds.y());
                    widget.setWidth(bounds.width());
                    widget.setHeight(bounds.height());
                    addRenderableWidget(widget);
                    continue;
                }
                controls.add(widget); addRenderableWidget(widget);
            }
        }
        // Footers share the content width with 6-pixel gaps and are never narrower than 48: with
        // width 300 and three footers, (300 - 12) / 3 = 96 each, at x offsets 0, 102 and 204.
        int footerW = Math.max(48, (layout.contentWidth() - 6 * Math.max(0, footers.size() - 1)) / Math.max(1, footers.size()));
        for (int i = 0; i < footers.size(); i++) {
            AbstractWidget widget = footers.get(i);
            widget.setX(layout.contentX() + i * (footerW + 6));
            widget.setY(height - 26);
            widget.setWidth(footerW);
            widget.setHeight(20);
            addRenderableWidget(widget);
        }
        // With no footer taken from the wrapped screen, a single full-width button closes the
        // page.
        if (footers.isEmpty())
            addRenderableWidget(Button.builder(Component.literal("Terminer"), b -> onClose())
                    .bounds(layout.contentX(), height - 26, layout.contentWidth(), 20).build());
        var searchBounds = layout.search();
        search = new EditBox(font, searchBounds.x(), searchBounds.y(), searchBounds.width(), searchBounds.height(), Component.literal("Rechercher un réglage"));
        search.setHint(Component.literal("Rechercher…"));
        // Any edit returns to the top, since the old offset may exceed the new, shorter list.
        search.setResponder(s -> { scroll = 0; arrange(); });
        // Created even when not added, so arrange still reads its empty value and matches
        // everything.
        if (specialList == null) addRenderableWidget(search);

        // Sidebar buttons open sibling screens with the same parent as the wrapped screen.
        addNav("Vue générale", 0, () -> minecraft.gui.setScreen(new LivingOptionsScreen(parent())));
        addNav("Graphismes", 1, () -> minecraft.gui.setScreen(new VideoSettingsScreen(parent(), minecraft, minecraft.options)));
        addNav("Audio", 2, () -> minecraft.gui.setScreen(new SoundOptionsScreen(parent(), minecraft.options)));
        addNav("Commandes", 3, () -> minecraft.gui.setScreen(new ControlsScreen(parent(), minecraft.options)));
        addNav("Accessibilité", 4, () -> minecraft.gui.setScreen(
                new AccessibilityOptionsScreen(parent(), minecraft.options)));
        addNav("Retour", 5, this::onClose);
        arrange();
    }

    private void addNav(String text, int index, Runnable action) {
        // Six buttons share the height below y 48, each step capped at 28: at height 240, (240 -
        // 62) / 6 = 29 gives 28-pixel steps and 24-pixel buttons.
        int row = Math.min(28, (height - 62) / 6);
        // Options are saved before switching, so edits made on this page carry over.
        addRenderableWidget(Button.builder(Component.literal(text), b -> { flush(); action.run(); })
                .bounds(12, 48 + index * row, layout.sidebarWidth() - 12, Math.max(16, row - 4)).build());
    }

    private void flush() {
        // Pending list edits are applied before the options are saved.
        if (optionsList != null) optionsList.applyUnsavedChanges();
        minecraft.options.save();
    }

    private void arrange() {
        if (layout == null) return;
        // Case-insensitive substring match on each control's label; an absent search box matches
        // everything.
        String filter = search == null ? "" : search.getValue().toLowerCase(Locale.ROOT);
        List<AbstractWidget> matching = controls.stream()
                .filter(w -> w.getMessage().getString().toLowerCase(Locale.ROOT).contains(filter))
                .toList();
        filteredCount = matching.size();
        // Clamped after the count changes, so a shorter result list cannot leave the view scrolled
        // past its end.
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
        // Everything is hidden first so controls that no longer match disappear; matches are then
        // shown only if their row fits wholly between top and bottom.
        for (AbstractWidget w : controls) w.visible = false;
        for (int i = 0; i < matching.size(); i++) {
            AbstractWidget w = matching.get(i);
            // Rows step by rowHeight + 6 and are shifted up by the scroll offset.
            int y = layout.top() + i * (layout.rowHeight() + 6) - (int) scroll;
            w.setX(layout.contentX());
            w.setY(y);
            w.setWidth(layout.contentWidth() - 10);
            w.setHeight(layout.rowHeight());
            w.visible = y >= layout.top() && y + layout.rowHeight() <= layout.bottom();
            // A control scrolled out of view drops focus, so keys no longer go to it.
            if (!w.visible && getFocused() == w) {
                w.setFocused(false);
                setFocused(null);
            }
        }
    }
    /**
     * Total stacked height minus the trailing gap and the viewport: ten 20-pixel rows in a
     * 200-pixel view give 10 * 26 - 6 - 200 = 54.
     */
    private double maxScroll() {
        return Math.max(0, filteredCount * (layout.rowHeight() + 6) - 6
                - (layout.bottom() - layout.top()));
    }

    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Wheel input over the content column scrolls one row per notch; a positive dy scrolls
        // toward the top.
        if (specialList == null
                && x >= layout.contentX() && y >= layout.top() && y <= layout.bottom()) {
            scroll -= dy * (layout.rowHeight() + 6);
            arrange();
            return true;
        }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean twice) {
        // A press on the strip around the scrollbar jumps to that point and starts a drag.
        if (specialList == null && maxScroll() > 0
                && event.x() >= width - 25 && event.x() <= width - 12
                && event.y() >= layout.top() && event.y() <= layout.bottom()) {
            scrolling = true; dragScroll(event.y()); return true;
        }
        boolean clicked = super.mouseClicked(event, twice);
        // After a handled click, a wrapped screen implementing VideoClickAccess also gets the
        // event, but only while this page is still the current screen.
        if (clicked && delegate instanceof VideoClickAccess video && minecraft.gui.screen() == this)
            video.livingmenu$afterClick(event, twice);
        return clicked;
    }

    private void dragScroll(double y) {
        // Pointer height within the viewport maps linearly onto the scroll range; arrange clamps
        // values outside it, so a pointer above top gives a negative offset that becomes 0.
        scroll = ((y - layout.top()) / (layout.bottom() - layout.top())) * maxScroll();
        arrange();
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (scrolling) { dragScroll(event.y()); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        scrolling = false; return super.mouseReleased(event);
    }

    @Override public boolean keyPressed(KeyEvent key) {
        // With a key-binding screen wrapped, every key goes straight to it and this page's own key
        // handling is off.
        if (delegate instanceof KeyBindsScreen) return delegate.keyPressed(key);
        // Key 75 moves up and key 78 down by as many whole rows as fit: with a 200-pixel view and
        // 26-pixel rows, 7 * 26 = 182 pixels.
        if (specialList == null && (key.key() == 75 || key.key() == 78)) {
            int stride = layout.rowHeight() + 6;
            int page = Math.max(1, (layout.bottom() - layout.top()) / stride) * stride;
            scroll += (key.key() == 75 ? -1 : 1) * page; arrange(); return true;
        }
        return super.keyPressed(key);
    }

    @Override public void tick() { delegate.tick(); }
    /**
     * Both leaving paths save the options before the wrapped screen runs its own cleanup.
     */
    @Override public void removed() { flush(); delegate.removed(); }
    @Override public void onClose() { flush(); delegate.onClose(); }
    /**
     * The game is not paused while a preview is active.
     */
    @Override public boolean isPauseScreen() { return !PreviewManager.isActive(); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // arrange runs on every frame so control positions follow the current filter and scroll
        // before drawing.
        PreviewManager.frame(); arrange();
        Skin.glass(g, 6, 6, layout.sidebarWidth() + 8, height - 12, 1, 0.96f);
        Skin.text(g, "Réglages", 16, 19, layout.sidebarWidth() - 12, Skin.ACCENT);
        // The title takes a different place when a search field is shown, either this page's or
        // the wrapped one's.
        var titleBounds = layout.title(specialList == null || nativeSearch != null);
        Skin.text(g, title.getString(), titleBounds.x(), titleBounds.y(), titleBounds.width(), Skin.TEXT);
        if (specialList == null && maxScroll() > 0) {
            int track = layout.bottom() - layout.top();
            Shapes.rect(g, width - 21, layout.top(), 2, track, Skin.mulA(Skin.TEXT_DIM, .25f));
            // Thumb length is the visible share of the track, at least 12: a 200-pixel track with
            // maxScroll 54 gives 40000 / 254 = 157, and its offset runs from 0 to track - thumb as
            // scroll goes from 0 to maxScroll.
            int thumb = Math.max(12, (int) (track * track / (maxScroll() + track)));
            int offset = (int) ((track - thumb) * scroll / maxScroll());
            Shapes.rect(g, width - 21, layout.top() + offset, 2, thumb, Skin.ACCENT);
        }
        // Message shown when the filter leaves no controls.
        if (specialList == null && filteredCount == 0)
            Skin.text(g, "Aucun réglage trouvé", layout.contentX(), layout.top() + 12,
                    layout.contentWidth(), Skin.TEXT_DIM);
        super.extractRenderState(g, mx, my, pt);
    }
}
