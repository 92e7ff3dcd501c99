// Stand-in for Minecraft's listener that routes input to its children.
package net.minecraft.client.gui.components.events;

import java.util.List;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();
    GuiEventListener getFocused();
    void setFocused(GuiEventListener focused);
    boolean isDragging();
    void setDragging(boolean dragging);

    @Override default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override default boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && isDragging()) {
            setDragging(false);
            if (getFocused() != null) return getFocused().mouseReleased(event);
        }
        return false;
    }

    @Override default boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return getFocused() != null && isDragging() && event.button() == 0 && getFocused().mouseDragged(event, dx, dy);
    }

    @Override default boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        for (GuiEventListener child : List.copyOf(children()))
            if (child.isMouseOver(x, y) && child.mouseScrolled(x, y, scrollX, scrollY)) return true;
        return false;
    }

    @Override default boolean keyPressed(KeyEvent event) {
        return getFocused() != null && getFocused().keyPressed(event);
    }

    @Override default boolean charTyped(char c) {
        return getFocused() != null && getFocused().charTyped(c);
    }

    @Override default boolean isMouseOver(double x, double y) {
        for (GuiEventListener child : children()) if (child.isMouseOver(x, y)) return true;
        return false;
    }
}
