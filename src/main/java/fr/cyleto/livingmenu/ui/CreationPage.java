/*
 * Screen wrapping a vanilla CreateWorldScreen: the delegate keeps all world-creation state and
 * widgets, and this screen lays them out again as one scrolling column beside a sidebar of tab
 * buttons. init lets the delegate build its widgets and records those outside every tab as footer
 * buttons. collect re-gathers the delegate's current children after each tab switch, sorts them
 * into reading order and lines the footer up along the bottom. arrange stacks the fields under the
 * scroll offset, recolours labels, hides rows outside the viewport and takes focus off hidden
 * ones. tick, removed and onClose are forwarded to the delegate.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

public final class CreationPage extends Screen {
    private final CreateWorldScreen delegate;
    private TabNavigationBar tabs;
    private final List<AbstractWidget> fields = new ArrayList<>();
    private final List<AbstractWidget> footer = new ArrayList<>();
    /**
     * Keyed by identity so each label keeps its original text; arrange restyles from that text
     * every time instead of from an already styled copy.
     */
    private final Map<StringWidget, Component> captions = new IdentityHashMap<>();
    private SettingsLayout layout;
    private int scroll, totalHeight;

    public CreationPage(CreateWorldScreen delegate) {
        super(Component.literal("Créer votre monde"));
        this.delegate = delegate;
    }

    @Override protected void init() {
        delegate.init(width, height);
        layout = SettingsLayout.of(width, height);
        footer.clear();
        captions.clear();
        // If several bars exist, the last one found wins.
        for (GuiEventListener c : delegate.children()) if (c instanceof TabNavigationBar bar) tabs = bar;
        // Identity-based, so widgets are matched by instance rather than by equals.
        Set<AbstractWidget> tabWidgets = Collections.newSetFromMap(new IdentityHashMap<>());
        if (tabs != null) for (Tab tab : tabs.getTabs()) tab.visitChildren(tabWidgets::add);
        // Footer = delegate widgets belonging to no tab, typically the bottom action buttons.
        for (GuiEventListener c : delegate.children()) if (c instanceof AbstractWidget w && !tabWidgets.contains(w)) footer.add(w);
        collect();
    }

    private void collect() {
        // Clearing first drops the previous tab's widgets, because collect runs again on every tab
        // switch.
        clearWidgets();
        fields.clear();
        List<AbstractWidget> children = new ArrayList<>();
        for (GuiEventListener c : delegate.children()) {
            if (c instanceof TabNavigationBar bar) { tabs = bar; continue; }
            if (c instanceof AbstractWidget w) children.add(w);
        }
        // Sorting by y then x keeps rows in the delegate's visual order once they are stacked into
        // a single column.
        children.sort(Comparator.comparingInt(AbstractWidget::getY).thenComparingInt(AbstractWidget::getX));
        for (AbstractWidget w : children) {
            if (!footer.contains(w)) fields.add(w);
            if (w instanceof StringWidget label) captions.putIfAbsent(label, label.getMessage());
            // Forced visible here; arrange recomputes visibility from the scroll position.
            w.visible = true;
            addRenderableWidget(w);
        }
        // Content width 300 with two footer buttons gives fw = 147, at contentX and contentX +
        // 153; max(1, …) avoids dividing by zero when the footer is empty.
        int fw = (layout.contentWidth() - 6) / Math.max(1, footer.size());
        for (int i = 0; i < footer.size(); i++) {
            AbstractWidget b = footer.get(i);
            b.setX(layout.contentX() + i * (fw + 6));
            b.setY(height - 27);
            b.setWidth(fw);
            b.setHeight(21);
        }
        if (tabs != null) for (int i = 0; i < tabs.getTabs().size(); i++) {
            int index = i;
            String name = tabs.getTabs().get(i).getTabTitle().getString();
            // Switching tabs changes the delegate's children, so the button resets scroll and
            // rebuilds the column.
            addRenderableWidget(Button.builder(Component.literal(name), b -> {
                tabs.selectTab(index, true);
                scroll = 0;
                collect();
            }).bounds(14, 54 + i * 32, layout.sidebarWidth() - 14, 25).build());
        }
        arrange();
    }

    private void arrange() {
        int y = layout.top();
        totalHeight = 0;
        Skin.theme();
        for (AbstractWidget w : fields) if (w instanceof StringWidget label)
            label.setMessage(captions.get(label).copy()
                    .withStyle(s -> {
                        Style color = s.withColor(Skin.TEXT & 0xFFFFFF);
                        return Skin.theme() == MenuTheme.WHITE ? color.withoutShadow() : color;
                    }));
        // Labels take 13 px; other widgets take max(24, height) + 7, so a 20-tall button uses 31.
        for (AbstractWidget w : fields) totalHeight += (w instanceof StringWidget ? 13 : Math.max(24, w.getHeight()) + 7);
        // Clamps scroll to between 0 and the overflow; with total 400 and a 250 viewport, scroll
        // stays within 0–150.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, totalHeight - (layout.bottom() - layout.top()))));
        for (AbstractWidget w : fields) {
            int row = w instanceof StringWidget ? 13 : Math.max(24, w.getHeight()) + 7;
            w.setX(layout.contentX());
            w.setY(y - scroll);
            w.setWidth(layout.contentWidth() - 8);
            // Labels keep their own height; other controls get row − 7, at least 24.
            if (!(w instanceof StringWidget)) w.setHeight(row - 7);
            // Only rows fully inside the viewport are shown, so a partly scrolled row hides
            // entirely.
            w.visible = w.getY() >= layout.top() && w.getY() + w.getHeight() <= layout.bottom();
            y += row;
        }
        /* Le focus clavier ne doit jamais rester sur une option temporairement
         * hors écran. Entrée, Espace ou une touche orientée l'activeraient en
         * silence pendant qu'aucun contrôle visible ne porte la surbrillance. */
        if (getFocused() instanceof AbstractWidget focused && !focused.visible) {
            // Clears both the widget's own flag and the screen's focus, so neither still points at
            // the hidden control.
            focused.setFocused(false);
            setFocused(null);
        }
    }

    @Override public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        // A wheel step of 1 moves 36 px up; arrange then clamps the result.
        scroll -= (int) (sy * 36.0); arrange(); return true;
    }
    @Override public boolean keyPressed(KeyEvent key) {
        if (key.key() == 75 || key.key() == 78) { /* K / N */
            // Scrolls half the viewport, at least 13 px.
            scroll += (key.key() == 75 ? -1 : 1) * Math.max(13, (layout.bottom() - layout.top()) / 2);
            arrange();
            return true;
        }
        return super.keyPressed(key);
    }
    @Override public void tick() { delegate.tick(); }
    @Override public void removed() { delegate.removed(); }
    @Override public void onClose() { delegate.onClose(); }
    /**
     * The game pauses behind this screen unless the preview world is running.
     */
    @Override public boolean isPauseScreen() { return !PreviewManager.isActive(); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        PreviewManager.frame();
        // Runs every frame so label colours follow theme changes and positions stay clamped.
        arrange();
        Skin.glass(g, 6, 6, layout.sidebarWidth() + 8, height - 12, 1f, 0.94f);
        Skin.text(g, "Création", 16, 20, layout.sidebarWidth() - 15, Skin.ACCENT);
        Skin.text(g, "Créer un monde", layout.contentX(), 22, layout.contentWidth(), Skin.TEXT);
        if (totalHeight > layout.bottom() - layout.top()) {
            int track = layout.bottom() - layout.top();
            // Thumb length is track²/total with a 12 px minimum; track 200 and total 400 give 100,
            // and the thumb then moves (track − thumb) × scroll / (total − track).
            int thumb = Math.max(12, track * track / totalHeight);
            Shapes.rect(g, width - 20, layout.top(), 2, track, Skin.mulA(Skin.TEXT_DIM, 0.25f));
            Shapes.rect(g, width - 20, layout.top() + (track - thumb) * scroll / Math.max(1, totalHeight - track), 2, thumb, Skin.ACCENT);
        }
        super.extractRenderState(g, mx, my, pt);
    }
}
