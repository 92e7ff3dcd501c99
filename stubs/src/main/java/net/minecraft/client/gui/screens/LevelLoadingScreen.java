// Stand-in for Minecraft's world loading screen (chunk progress while a world opens).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class LevelLoadingScreen extends Screen {
    private int progress;

    public LevelLoadingScreen() { super(Component.literal("Chargement du monde")); }

    /** Percentage of the spawn area prepared, 0..100. */
    public void setProgress(int percent) { progress = Math.clamp(percent, 0, 100); }

    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString() + " " + progress + "%", width / 2, height / 2 - 30, 0xFFFFFFFF);
    }
}
