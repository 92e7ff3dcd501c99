// Stand-in for Minecraft's base GUI widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    private static final SoundEvent CLICK = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("ui.button.click"));

    private int x, y;
    protected int width, height;
    private Component message;
    public boolean visible = true;
    public boolean active = true;
    protected boolean isHovered;
    private boolean focused;
    private float alpha = 1f;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    /**
     * Minecraft's widget also refreshes its tooltip after drawing; this stub has no tooltip
     * handling.
     */
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        if (!visible) return;
        isHovered = g.containsPointInScissor(mouseX, mouseY) && inside(mouseX, mouseY);
        extractWidgetRenderState(g, mouseX, mouseY, partial);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial);

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getRight() { return x + width; }
    public int getBottom() { return y + height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setPosition(int x, int y) { setX(x); setY(y); }
    public void setSize(int width, int height) { setWidth(width); setHeight(height); }

    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public boolean isHoveredOrFocused() { return isHovered || focused; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isActive() { return visible && active; }

    protected boolean inside(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    @Override public boolean isMouseOver(double mx, double my) { return isActive() && inside(mx, my); }

    protected boolean isValidClickButton(MouseButtonEvent event) { return event.button() == 0; }

    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isActive() || !isValidClickButton(event) || !inside(event.x(), event.y())) return false;
        playClickSound();
        onClick(event, doubleClick);
        return true;
    }

    @Override public boolean mouseReleased(MouseButtonEvent event) {
        if (!isValidClickButton(event)) return false;
        onRelease(event);
        return true;
    }

    @Override public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (!isValidClickButton(event)) return false;
        onDrag(event, dx, dy);
        return true;
    }

    public void onClick(MouseButtonEvent event, boolean doubleClick) {}
    public void onRelease(MouseButtonEvent event) {}
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {}

    public void playDownSound(SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(CLICK, 1f, 0.25f));
    }

    /** The click sound through the running game's sound manager (none without a game). */
    public void playClickSound() {
        if (Minecraft.getInstance() != null) playDownSound(Minecraft.getInstance().getSoundManager());
    }
}
