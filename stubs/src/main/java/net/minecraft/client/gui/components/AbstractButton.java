// Stand-in for Minecraft's pressable button base.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(); }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        if (event.key() != 40 && event.key() != 44 && event.key() != 88) return false;
        playClickSound();
        onPress();
        return true;
    }

    /** Vanilla chrome: a grey plate (lighter when hovered, dim when inactive) and the centred message. */
    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        int plate = !active ? 0xFF2A2A2A : isHoveredOrFocused() ? 0xFF8A8A8A : 0xFF6E6E6E;
        g.fill(getX(), getY(), getRight(), getBottom(), ARGB.multiplyAlpha(plate, getAlpha()));
        extractContents(g, mouseX, mouseY);
    }

    /** What sits on the plate; by default the message, centred and cut to the width. */
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        var font = Minecraft.getInstance().font;
        String s = font.plainSubstrByWidth(getMessage().getString(), Math.max(1, getWidth() - 8));
        g.text(font, s, getX() + (getWidth() - font.width(s)) / 2, getY() + (getHeight() - 8) / 2,
                ARGB.multiplyAlpha(active ? 0xFFFFFFFF : 0xFFA0A0A0, getAlpha()), true);
    }
}
