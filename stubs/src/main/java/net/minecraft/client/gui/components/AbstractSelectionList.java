// Stand-in for Minecraft's scrolling list of rows.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractScrollArea {
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private E focusedEntry;

    public AbstractSelectionList(int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.itemHeight = itemHeight;
    }

    public List<E> children() { return children; }
    protected int addEntry(E entry) { children.add(entry); return children.size() - 1; }
    protected void clearEntries() { children.clear(); selected = null; focusedEntry = null; }
    public E getSelected() { return selected; }
    public void setSelected(E entry) { selected = entry; }

    public int getRowWidth() { return 220; }
    public int getRowLeft() { return getX() + width / 2 - getRowWidth() / 2; }
    public int getRowRight() { return getRowLeft() + getRowWidth(); }
    protected int getRowTop(int index) { return getY() + 4 - (int) scrollAmount() + index * itemHeight; }

    @Override protected int contentHeight() { return children.size() * itemHeight + 4; }
    @Override protected double scrollRate() { return itemHeight / 2.0; }
    @Override protected int scrollBarX() { return Math.max(getRowRight() + 6, getRight() - SCROLLBAR_WIDTH); }

    public void updateSizeAndPosition(int width, int height, int x, int y) {
        setSize(width, height);
        setPosition(x, y);
        refreshScrollAmount();
    }

    /** Gives every row its current bounds (rows follow the scroll). */
    protected void positionRows() {
        for (int i = 0; i < children.size(); i++)
            children.get(i).setBounds(getRowLeft(), getRowTop(i), getRowWidth(), itemHeight - 4);
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        positionRows();
        extractListBackground(g);
        g.enableScissor(getX(), getY(), getRight(), getBottom());
        for (E e : children) {
            if (e.getY() + e.getHeight() < getY() || e.getY() > getBottom()) continue;
            boolean hovered = isHovered && e.isMouseOver(mouseX, mouseY);
            // Minecraft outlines the selected row with a light border around a black inside; here
            // a single grey fill is drawn under the row instead.
            if (e == selected) g.fill(e.getX() - 2, e.getY() - 2, e.getX() + e.getWidth() + 2, e.getY() + e.getHeight() + 2, 0xFF808080);
            e.render(g, mouseX, mouseY, hovered, partial);
        }
        g.disableScissor();
        extractListSeparators(g);
        extractScrollbar(g, mouseX, mouseY);
    }

    /** Vanilla list background: a translucent dark panel. */
    protected void extractListBackground(GuiGraphicsExtractor g) {
        // Minecraft draws the list background and its separators from textures; this stub and
        // extractListSeparators use translucent fills instead.
        g.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    /** Vanilla separators: a light line above and a dark line below the list. */
    protected void extractListSeparators(GuiGraphicsExtractor g) {
        g.fill(getX(), getY() - 2, getRight(), getY(), 0x40FFFFFF);
        g.fill(getX(), getBottom(), getRight(), getBottom() + 2, 0x40000000);
    }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isActive() || !inside(event.x(), event.y())) return false;
        if (updateScrolling(event)) return true;
        positionRows();
        for (E e : children) {
            if (e.getY() + e.getHeight() < getY() || e.getY() > getBottom() || !e.isMouseOver(event.x(), event.y())) continue;
            if (focusedEntry != null && focusedEntry != e) focusedEntry.setFocused(false);
            focusedEntry = e;
            e.setFocused(true);
            setSelected(e);
            e.mouseClicked(event, doubleClick);
            return true;
        }
        return false;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (isScrolling()) return super.mouseDragged(event, dx, dy);
        return focusedEntry != null && focusedEntry.mouseDragged(event, dx, dy);
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        super.mouseReleased(event);
        return focusedEntry != null && focusedEntry.mouseReleased(event);
    }

    @Override public boolean keyPressed(KeyEvent event) { return focusedEntry != null && focusedEntry.keyPressed(event); }
    @Override public boolean charTyped(char c) { return focusedEntry != null && focusedEntry.charTyped(c); }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int x, y, width, height;
        private boolean focused;

        public abstract void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial);

        public void setBounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }

        @Override public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
        @Override public void setFocused(boolean focused) { this.focused = focused; }
        @Override public boolean isFocused() { return focused; }
    }
}
