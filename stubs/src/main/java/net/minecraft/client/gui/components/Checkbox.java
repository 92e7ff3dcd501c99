// Stand-in for Minecraft's labelled check box.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public class Checkbox extends AbstractButton {
    public interface OnValueChange { void onValueChange(Checkbox box, boolean selected); }

    private boolean selected;
    private final OnValueChange onValueChange;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected, OnValueChange onValueChange) {
        super(x, y, width, height, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    public boolean selected() { return selected; }

    @Override public void onPress() {
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    /** A box with a tick when selected, then the label to its right. */
    @Override protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        var font = Minecraft.getInstance().font;
        int box = getHeight() - 4;
        // Draws a plain black square with a text "x"; Minecraft's check box draws its box and tick
        // from GUI sprites.
        g.fill(getX() + 2, getY() + 2, getX() + 2 + box, getY() + 2 + box, ARGB.multiplyAlpha(0xFF000000, getAlpha()));
        if (selected) g.text(font, "x", getX() + 2 + (box - font.width("x")) / 2, getY() + (getHeight() - 8) / 2,
                ARGB.multiplyAlpha(0xFFFFFFFF, getAlpha()), false);
        g.text(font, font.plainSubstrByWidth(getMessage().getString(), Math.max(1, getWidth() - box - 8)),
                getX() + box + 6, getY() + (getHeight() - 8) / 2, ARGB.multiplyAlpha(0xFFE0E0E0, getAlpha()), true);
    }
}
