// Stand-in for Minecraft's full-window overlay base (drawn above the screen, takes no input).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class Overlay {
    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial);

    public void tick() {}
}
