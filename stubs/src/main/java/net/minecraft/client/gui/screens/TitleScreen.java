// Stand-in for Minecraft's vanilla title screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Menu principal")); }

    /**
     * Only four buttons; vanilla also offers Realms, language and accessibility buttons, and draws
     * a logo image and splash text rather than plain text.
     */
    @Override protected void init() {
        int x = width / 2 - 100, y = height / 4 + 48;
        addRenderableWidget(Button.builder(Component.literal("Solo"),
                b -> minecraft.gui.setScreen(new SelectWorldScreen(this))).bounds(x, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Multijoueur"),
                b -> minecraft.gui.setScreen(new JoinMultiplayerScreen(this))).bounds(x, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options"),
                b -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 72, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quitter"), b -> minecraft.stop()).bounds(x + 102, y + 72, 98, 20).build());
    }

    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean shouldCloseOnEsc() { return false; }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, "MINECRAFT", width / 2, 30, 0xFFFFFFFF);
        g.text(font, "Minecraft (stand-in)", 2, height - 10, 0xFFFFFFFF, true);
    }
}
