// Stand-in for Minecraft's vertically scrolling widget area with its scrollbar.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractScrollArea extends AbstractWidget {
    public static final int SCROLLBAR_WIDTH = 6;
    private double scrollAmount;
    private boolean scrolling;

    public AbstractScrollArea(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    protected abstract int contentHeight();

    protected double scrollRate() { return 10; }
    public double scrollAmount() { return scrollAmount; }
    public boolean isScrolling() { return scrolling; }
    public int maxScrollAmount() { return Math.max(0, contentHeight() - height); }
    public void setScrollAmount(double amount) { scrollAmount = Math.max(0, Math.min(maxScrollAmount(), amount)); }
    public void refreshScrollAmount() { setScrollAmount(scrollAmount); }

    protected boolean scrollable() { return maxScrollAmount() > 0; }
    protected int scrollBarX() { return getRight() - SCROLLBAR_WIDTH; }
    protected int scrollerHeight() {
        return Math.max(32, Math.min(height - 8, height * height / Math.max(1, contentHeight())));
    }
    public int scrollBarY() {
        int max = maxScrollAmount();
        return max == 0 ? getY() : getY() + (int) (scrollAmount * (height - scrollerHeight()) / max);
    }

    /** Vanilla scrollbar: a dark track and a grey thumb, only when the content overflows. */
    protected void extractScrollbar(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (!scrollable()) return;
        // Flat fills stand in for the sprites Minecraft's scroll area draws for the scrollbar's
        // track and thumb.
        g.fill(scrollBarX(), getY(), scrollBarX() + SCROLLBAR_WIDTH, getBottom(), 0xFF000000);
        g.fill(scrollBarX(), scrollBarY(), scrollBarX() + SCROLLBAR_WIDTH, scrollBarY() + scrollerHeight(), 0xFF808080);
    }

    /** Starts a scrollbar drag when the click lands on the bar column. */
    protected boolean updateScrolling(MouseButtonEvent event) {
        scrolling = scrollable() && event.button() == 0 && event.x() >= scrollBarX() && event.x() < scrollBarX() + SCROLLBAR_WIDTH
                && event.y() >= getY() && event.y() < getBottom();
        return scrolling;
    }

    @Override public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (!visible) return false;
        setScrollAmount(scrollAmount - scrollY * scrollRate());
        return true;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (!scrolling) return super.mouseDragged(event, dx, dy);
        if (event.y() < getY()) setScrollAmount(0);
        else if (event.y() > getBottom()) setScrollAmount(maxScrollAmount());
        else setScrollAmount(scrollAmount + dy * maxScrollAmount() / Math.max(1, height - scrollerHeight()));
        return true;
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        scrolling = false;
        return super.mouseReleased(event);
    }
}
