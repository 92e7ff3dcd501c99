// Stand-in for Minecraft's progress screen shown while a world is prepared or saved.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    private Component header;
    private Component stage;
    private int progress;
    private boolean stop;
    private final boolean clearScreenAfterStop;

    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.empty());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    public void progressStartNoAbort(Component header) { progressStart(header); }
    /**
     * The default stage is a fixed French text, where vanilla uses a translatable key, so it does
     * not follow the chosen language.
     */
    public void progressStart(Component header) { this.header = header; progressStage(Component.literal("Préparation…")); }
    public void progressStage(Component stage) { this.stage = stage; progressStagePercentage(0); }
    public void progressStagePercentage(int percent) { progress = Math.clamp(percent, 0, 100); }
    public void stop() { stop = true; }

    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        if (stop) {
            if (clearScreenAfterStop) minecraft.gui.setScreen(null);
            return;
        }
        super.extractRenderState(g, mouseX, mouseY, partial);
        if (header != null) g.centeredText(font, header.getString(), width / 2, 70, 0xFFFFFFFF);
        if (stage != null) g.centeredText(font, stage.getString() + " " + progress + "%", width / 2, 90, 0xFFFFFFFF);
    }
}
