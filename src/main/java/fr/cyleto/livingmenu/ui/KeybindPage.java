/*
 * Shows the vanilla key-binding list in its own layout, keeping the vanilla key fields. init()
 * initialises the wrapped screen, takes the change and reset buttons from each of its list rows,
 * and places them in cards of its own. arrange() filters the rows by the search text, clamps the
 * scroll and positions the visible buttons. It runs on init, on search edits, on scroll input and
 * on every rendered frame. While the wrapped screen is capturing a key, mouse clicks and key
 * presses go to it unchanged.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.mixin.KeyEntryAccess;
import fr.cyleto.livingmenu.preview.PreviewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Page Modern UI pour la liste canonique de Minecraft, avec ses champs de saisie intacts. */
public final class KeybindPage extends Screen {

    private final KeyBindsScreen delegate;
    private final List<KeyEntryAccess> bindings = new ArrayList<>();
    private EditBox search;
    private int scroll;

    public KeybindPage(KeyBindsScreen screen) { super(screen.getTitle()); delegate = screen; }

    @Override protected void init() {
        // init runs again on resize, and delegate.init rebuilds its rows, so the old button
        // references are dropped first.
        bindings.clear();
        delegate.init(width, height);
        for (GuiEventListener c : delegate.children()) {
            if (!(c instanceof AbstractSelectionList<?> list)) continue;
            for (Object row : list.children()) if (row instanceof KeyEntryAccess binding) {
                bindings.add(binding);
                addRenderableWidget(binding.livingmenu$change());
                addRenderableWidget(binding.livingmenu$reset());
            }
        }
        search = new EditBox(font, width / 2, 16, width / 2 - 20, 22, Component.literal("Rechercher une commande"));
        search.setHint(Component.literal("Rechercher…").withStyle(style -> style.withoutShadow()));
        // Editing the search jumps back to the top of the filtered list.
        search.setResponder(s -> { scroll = 0; arrange(); });
        addRenderableWidget(search);
        // The wrapped screen's bottom buttons, except Done, are moved to the bottom right; the
        // added Retour button closes through the wrapped screen instead.
        for (GuiEventListener c : delegate.children()) if (c instanceof Button button
                && button.getY() >= height - 40 && !button.getMessage().getString().equals(CommonComponents.GUI_DONE.getString())) {
            button.setX(width - 148); button.setY(height - 28); button.setWidth(130); button.setHeight(20); addRenderableWidget(button);
        }
        addRenderableWidget(Button.builder(Component.literal("Retour"), b -> onClose()).bounds(18, height - 28, 110, 20).build());
        arrange();
    }

    private List<KeyEntryAccess> filtered() {
        String q = search.getValue().toLowerCase(Locale.ROOT);
        // Case-insensitive substring match on the binding name; an empty query keeps every row.
        return bindings.stream().filter(b -> b.livingmenu$name().getString().toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    private void arrange() {
        // Returns early until init has created the search box.
        if (search == null) return;
        List<KeyEntryAccess> shown = filtered();
        int view = height - 98;
        // Each row takes 48 px in a view of height − 98; with height 300 (view 202) and 10 rows
        // (480 px), scroll is clamped to 0..278.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, shown.size() * 48 - view)));
        int offset = (int) Math.round(MenuLayout.cardOffset(scroll, Math.max(0, shown.size() * 48 - view), 48, 42, view));
        // Every button is hidden first, so rows removed by the filter stay hidden.
        for (KeyEntryAccess b : bindings) { b.livingmenu$change().visible = false; b.livingmenu$reset().visible = false; }
        for (int i = 0; i < shown.size(); i++) {
            // A row is shown only when its whole 42 px card fits between y 54 and height − 37.
            KeyEntryAccess b = shown.get(i); int y = 60 + i * 48 - offset; boolean visible = y >= 54 && y + 42 <= height - 37;
            Button key = b.livingmenu$change(), reset = b.livingmenu$reset();
            reset.visible = visible; key.visible = visible; key.setX(28); key.setY(y + 19); key.setWidth(width - 138); key.setHeight(20);
            reset.setX(width - 104); reset.setY(y + 19); reset.setWidth(76); reset.setHeight(20);
        }
        // Clears focus from a button that has just been hidden, so keyboard input cannot reach it.
        if (getFocused() instanceof AbstractWidget widget && !widget.visible) { widget.setFocused(false); setFocused(null); }
    }

    // Pendant la saisie d'une touche, le délégué reçoit les clics et les touches tels quels.
    @Override public boolean mouseClicked(MouseButtonEvent e, boolean twice) {
        // A non-null selectedKey means the wrapped screen is waiting for a new key.
        if (delegate.selectedKey != null) return delegate.mouseClicked(e, twice);
        return super.mouseClicked(e, twice);
    }

    // K et N font défiler la liste d'une page vers le haut ou le bas.
    @Override public boolean keyPressed(KeyEvent key) {
        if (delegate.selectedKey != null) return delegate.keyPressed(key);
        if (key.key() != 75 && key.key() != 78) return super.keyPressed(key);
        // Scrolls by as many whole rows as fit in the view, at least one; with height 300 that is
        // 4 rows, or 192 px, and arrange() clamps the result.
        scroll += (key.key() == 75 ? -1 : 1) * Math.max(1, (height - 98) / 48) * 48; arrange(); return true;
    }

    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // One wheel notch moves one 48 px row.
        scroll -= (int) (dy * 48); arrange(); return true;
    }

    @Override public void tick() { delegate.tick(); }
    @Override public void removed() { delegate.removed(); }
    @Override public void onClose() { delegate.onClose(); }
    /**
     * The game pauses only when no preview is running.
     */
    @Override public boolean isPauseScreen() { return !PreviewManager.isActive(); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Arranging every frame keeps the layout clamped after any change to size or filter.
        PreviewManager.frame(); arrange();
        Skin.text(g, "Raccourcis", 18, 22, width / 2 - 28, Skin.TEXT);
        Skin.text(g, "Choisissez une touche à modifier.", 18, 43, width - 36, Skin.TEXT_DIM);
        List<KeyEntryAccess> shown = filtered();
        for (KeyEntryAccess b : shown) if (b.livingmenu$change().visible) {
            // The card is placed from the key button's y, which arrange set to the row y plus 19.
            int y = b.livingmenu$change().getY() - 19; Skin.glass(g, 18, y - 3, width - 36, 45, 1, 0.88f);
            Skin.text(g, b.livingmenu$name().getString(), 28, y + 3, width - 56, Skin.TEXT);
        }
        int track = height - 98, content = shown.size() * 48;
        if (content > track) {
            // The thumb is proportional to the visible share, 12 px at least; with track 202 and
            // content 480 it is 85 px and moves over 117 px as scroll goes from 0 to 278.
            int thumb = Math.max(12, track * track / content), y = 60 + (track - thumb) * scroll / (content - track);
            g.fill(width - 15, 60, width - 13, 60 + track, Skin.mulA(Skin.TEXT_DIM, 0.25f));
            g.fill(width - 15, y, width - 13, y + thumb, Skin.ACCENT);
        }
        // The widgets are drawn last, over the cards and labels.
        super.extractRenderState(g, mx, my, pt);
    }
}
