// Stand-in for Minecraft's slider widget base.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;
    private double appliedValue;
    private boolean dragging;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
        this.appliedValue = value;
    }

    protected abstract void updateMessage();
    protected abstract void applyValue();

    /** Vanilla chrome: a dark track, a handle at the value, and the centred message. */
    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        float a = getAlpha();
        // Flat fills stand in for the track and handle sprites that Minecraft's slider draws.
        g.fill(getX(), getY(), getRight(), getBottom(), ARGB.multiplyAlpha(active ? 0xFF3C3C3C : 0xFF2A2A2A, a));
        int hx = getX() + (int) (value * (getWidth() - 8));
        g.fill(hx, getY(), hx + 8, getBottom(), ARGB.multiplyAlpha(isHoveredOrFocused() ? 0xFFFFFFFF : 0xFFA0A0A0, a));
        var font = Minecraft.getInstance().font;
        String s = font.plainSubstrByWidth(getMessage().getString(), Math.max(1, getWidth() - 8));
        g.text(font, s, getX() + (getWidth() - font.width(s)) / 2, getY() + (getHeight() - 8) / 2,
                ARGB.multiplyAlpha(active ? 0xFFFFFFFF : 0xFFA0A0A0, a), true);
    }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) {
        dragging = true;
        setValueFromMouse(event.x());
    }

    @Override protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        if (dragging) setValueFromMouse(event.x());
    }

    /**
     * Minecraft's slider plays the click sound on release rather than on press; this stub plays it
     * on press, through AbstractWidget.mouseClicked, and nothing on release.
     */
    @Override public void onRelease(MouseButtonEvent event) { dragging = false; }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || (event.key() != 80 && event.key() != 79)) return false;
        setValue(value + (event.key() == 80 ? -1.0 : 1.0) / (getWidth() - 8));
        return true;
    }

    private void setValueFromMouse(double mouseX) { setValue((mouseX - (getX() + 4)) / (getWidth() - 8)); }

    protected void setValue(double v) {
        value = Math.max(0, Math.min(1, v));
        applyUnsavedValue();
        updateMessage();
    }

    /** Applies the value when it differs from the one last applied (e.g. after a subclass set it directly). */
    public void applyUnsavedValue() {
        if (value == appliedValue) return;
        appliedValue = value;
        applyValue();
    }
}
