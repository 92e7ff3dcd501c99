/*
 * Waiting screen shown while a new world is prepared: it does not pause the game, ignores Escape,
 * and on each render step advances the preview manager before drawing the loading skin with a
 * fixed status message.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Écran d'attente affiché pendant la préparation d'un nouveau monde. */
public final class WorldCreationLoadingScreen extends Screen {

    private final Screen parent;

    public WorldCreationLoadingScreen(Screen parent) {
        super(Component.literal("Préparer votre monde"));
        this.parent = parent;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Called before drawing, so each frame of this screen also advances the preview.
        PreviewManager.frame();
        LoadingSkin.render(g, width, height,
                Component.literal("Préparation des paramètres…"));
    }
}
