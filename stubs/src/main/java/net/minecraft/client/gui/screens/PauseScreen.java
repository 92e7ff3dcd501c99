// Stand-in for Minecraft's in-game pause menu.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal(showPauseMenu ? "Menu du jeu" : "Jeu en pause"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() { return showPauseMenu; }

    /**
     * Builds only back-to-game, options and save-and-quit buttons, unlike vanilla's pause menu,
     * which also has advancements, statistics and LAN buttons.
     */
    @Override protected void init() {
        if (!showPauseMenu) return;
        int x = width / 2 - 102, y = height / 4 + 8;
        addRenderableWidget(Button.builder(Component.literal("Retour au jeu"), b -> minecraft.gui.setScreen(null))
                .bounds(x, y + 16, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options…"),
                b -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 64, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Sauvegarder et quitter"), b -> {
            b.active = false;
            onDisconnect();
        }).bounds(x, y + 112, 204, 20).build());
    }

    /** Leaves the world; the disconnect saves it and opens the title. */
    private void onDisconnect() {
        minecraft.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, showPauseMenu ? 40 : 10, 0xFFFFFFFF);
    }
}
