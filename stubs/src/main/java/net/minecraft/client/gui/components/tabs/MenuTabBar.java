// Stand-in for Minecraft's menu tab bar; holds the tab button type the navigation bar creates.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.util.ARGB;

public final class MenuTabBar {
    private MenuTabBar() {}

    public static class MenuTabButton extends TabButton {
        public MenuTabButton(TabNavigationBar bar, Tab tab, int width, int height) { super(bar, tab, width, height); }

        /** Vanilla chrome: a plate (brighter when selected or hovered), the title, and an underline when selected. */
        @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
            int plate = isSelected() ? 0xFF5A5A5A : isHoveredOrFocused() ? 0xFF484848 : 0xFF303030;
            g.fill(getX(), getY(), getRight(), getBottom(), ARGB.multiplyAlpha(plate, getAlpha()));
            var font = Minecraft.getInstance().font;
            String s = font.plainSubstrByWidth(getMessage().getString(), Math.max(1, getWidth() - 4));
            g.text(font, s, getX() + (getWidth() - font.width(s)) / 2, getY() + (getHeight() - 8) / 2,
                    ARGB.multiplyAlpha(isSelected() ? 0xFFFFFFFF : 0xFFA0A0A0, getAlpha()), true);
            if (isSelected()) g.fill(getX() + 2, getBottom() - 2, getRight() - 2, getBottom(), ARGB.multiplyAlpha(0xFFFFFFFF, getAlpha()));
        }
    }
}
