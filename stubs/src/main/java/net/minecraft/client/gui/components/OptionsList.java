// Stand-in for Minecraft's list of option widgets (one or two per row) used by options screens.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

public class OptionsList extends AbstractSelectionList<OptionsList.Entry> {
    private static final int BIG = 310, SMALL = 150, GAP = BIG - 2 * SMALL;

    public OptionsList(int width, int height, int y) { super(width, height, y, 25); }

    @Override public int getRowWidth() { return BIG; }

    public void addBig(AbstractWidget widget) { addEntry(new Entry(List.of(widget))); }

    public void addSmall(AbstractWidget left, AbstractWidget right) {
        addEntry(new Entry(right == null ? List.of(left) : List.of(left, right)));
    }

    public void addSmall(List<AbstractWidget> widgets) {
        for (int i = 0; i < widgets.size(); i += 2) addSmall(widgets.get(i), i + 1 < widgets.size() ? widgets.get(i + 1) : null);
    }

    /** Hands every slider's pending value to its option. */
    public void applyUnsavedChanges() {
        for (Entry e : children())
            for (AbstractWidget w : e.children) if (w instanceof AbstractSliderButton s) s.applyUnsavedValue();
    }

    public static class Entry extends AbstractSelectionList.Entry<Entry> implements ContainerEventHandler {
        private final List<AbstractWidget> children;
        private GuiEventListener focused;
        private boolean dragging;

        Entry(List<AbstractWidget> children) { this.children = children; }

        @Override public List<? extends GuiEventListener> children() { return children; }
        @Override public GuiEventListener getFocused() { return focused; }
        @Override public void setFocused(GuiEventListener f) {
            if (focused != null && focused != f) focused.setFocused(false);
            focused = f;
            if (f != null) f.setFocused(true);
        }
        @Override public boolean isDragging() { return dragging; }
        @Override public void setDragging(boolean dragging) { this.dragging = dragging; }

        /** A lone widget spans the row; two share it side by side. */
        @Override public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            int w = children.size() == 1 ? width : (width - GAP) / 2;
            for (int i = 0; i < children.size(); i++) {
                children.get(i).setPosition(x + i * (w + GAP), y);
                children.get(i).setWidth(w);
            }
        }

        @Override public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial) {
            for (AbstractWidget w : children) w.extractRenderState(g, mouseX, mouseY, partial);
        }
    }
}
