/*
 * Blocking screen for the return to the menu: it pauses the game, ignores Esc and draws no
 * background. Each frame it reads the transition phase, calls ReturnBackdrop.capture and covers
 * the screen in black at the opacity ExitShot.blackout gives for that phase.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.camera.ExitShot;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ExitScreen extends Screen {
    public ExitScreen() { super(Component.literal("Retour au menu")); }
    @Override public boolean isPauseScreen() { return true; }
    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {}

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        /* Progress comes from ExitTransition; this screen only draws the blackout. */
        double progress = ExitTransition.phase();
        ReturnBackdrop.capture();
        float opacity = (float) ExitShot.blackout(progress);
        // Skipped at zero opacity, so the early frames draw nothing over the scene.
        if (opacity > 0F) g.fill(0, 0, width, height, Skin.argb(opacity, 0));
    }
}
