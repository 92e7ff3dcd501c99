// Stand-in for Minecraft's "Chargement du terrain" screen shown while joining a world.
package net.minecraft.client.gui.screens;

import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    private static final int TIMEOUT_TICKS = 600;
    private final BooleanSupplier levelReceived;
    private int ticks;

    public ReceivingLevelScreen(BooleanSupplier levelReceived) {
        super(Component.translatable("multiplayer.downloadingTerrain"));
        this.levelReceived = levelReceived;
    }

    /** Closes once the level is there (or after 30 s). */
    @Override public void tick() {
        // 600 ticks make 30 s at 20 ticks a second; vanilla measures this wait by the clock, not
        // by ticks.
        if (levelReceived.getAsBoolean() || ++ticks >= TIMEOUT_TICKS) onClose();
    }

    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, height / 2 - 50, 0xFFFFFFFF);
    }
}
