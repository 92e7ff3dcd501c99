// Stand-in for Minecraft's row of tab buttons that switches the shown tab.
package net.minecraft.client.gui.components.tabs;

import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;

public class TabNavigationBar implements GuiEventListener, Renderable {
    public static final int HEIGHT = 24;
    private final ImmutableList<Tab> tabs;
    private final ImmutableList<TabButton> buttons;
    private final Consumer<Tab> onSelect;
    private final int width;
    private int selected = -1;

    public TabNavigationBar(int width, Consumer<Tab> onSelect, List<Tab> tabs) {
        this.width = width;
        this.onSelect = onSelect;
        this.tabs = ImmutableList.copyOf(tabs);
        ImmutableList.Builder<TabButton> b = ImmutableList.builder();
        for (Tab tab : this.tabs) b.add(new MenuTabBar.MenuTabButton(this, tab, 0, HEIGHT));
        this.buttons = b.build();
        arrangeElements();
    }

    public List<Tab> getTabs() { return tabs; }
    public Tab currentTab() { return selected < 0 ? null : tabs.get(selected); }

    /** Buttons share the bar (at most 400 px, centred), left to right. */
    public void arrangeElements() {
        if (buttons.isEmpty()) return;
        int total = Math.min(400, width) - 28, each = total / buttons.size(), x = (width - total) / 2;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPosition(x + i * each, 0);
            buttons.get(i).setWidth(each);
        }
    }

    public void selectTab(int index, boolean playClickSound) {
        if (index < 0 || index >= tabs.size()) return;
        if (playClickSound) buttons.get(index).playClickSound();
        selected = index;
        onSelect.accept(tabs.get(index));
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (TabButton b : buttons) if (b.mouseClicked(event, doubleClick)) return true;
        return false;
    }

    @Override public boolean isMouseOver(double x, double y) { return y >= 0 && y < HEIGHT && x >= 0 && x < width; }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(0, 0, width, HEIGHT, 0xC0000000);
        for (TabButton b : buttons) b.extractRenderState(g, mouseX, mouseY, partial);
    }
}
