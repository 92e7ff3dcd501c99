// Stand-in for Minecraft's static text label widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public class StringWidget extends AbstractWidget {
    private final Font font;

    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        this.active = false;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        Integer rgb = getMessage().getStyle().getColor();
        g.text(font, font.plainSubstrByWidth(getMessage().getString(), getWidth()), getX(), getY() + (getHeight() - 8) / 2,
                ARGB.multiplyAlpha(rgb == null ? 0xFFFFFFFF : 0xFF000000 | rgb, getAlpha()), getMessage().getStyle().hasShadow());
    }
}
