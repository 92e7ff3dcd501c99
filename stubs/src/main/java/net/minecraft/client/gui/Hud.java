// Stand-in for Minecraft's in-game HUD: a plain hotbar line and the player's position.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Hud {
    private final Minecraft minecraft;
    private boolean hidden;

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public void extractRenderState(GuiGraphicsExtractor g, DeltaTracker deltaTracker) {
        int w = g.guiWidth(), h = g.guiHeight();
        Font font = minecraft.font;
        // Minecraft draws the hotbar and crosshair as sprites; here a dark fill and plain text
        // stand in.
        g.fill(w / 2 - 91, h - 22, w / 2 + 91, h, 0x80000000);
        String hotbar = "[1] [2] [3] [4] [5] [6] [7] [8] [9]";
        g.text(font, hotbar, w / 2 - font.width(hotbar) / 2, h - 15, 0xFFFFFFFF, true);
        g.text(font, "+", w / 2 - 1, h / 2 - 4, 0xFFFFFFFF, false);
        if (minecraft.player != null)
            g.text(font, String.format("XYZ: %.1f / %.1f / %.1f", minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ()), 2, 2, 0xFFE0E0E0, true);
    }

    public boolean isHidden() { return hidden; }

    public void toggle() { hidden = !hidden; }
}
