// Stand-in for Minecraft's loading overlay: logo and progress bar over a resource reload, then a 2 s fade-out.
package net.minecraft.client.gui.screens;

import java.util.function.IntSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

public class LoadingOverlay extends Overlay {
    private static final Identifier LOGO = Identifier.withDefaultNamespace("textures/gui/title/mojangstudios.png");
    private final Minecraft minecraft;
    private final ReloadInstance reload;
    private final Runnable onFinish;
    private final boolean fadeIn;
    private final IntSupplier brandBackground;
    private float currentProgress;
    private long fadeInStart = -1;
    private long fadeOutStart = -1;

    public LoadingOverlay(Minecraft minecraft, ReloadInstance reload, Runnable onFinish, boolean fadeIn) {
        this.minecraft = minecraft;
        this.reload = reload;
        this.onFinish = onFinish;
        this.fadeIn = fadeIn;
        brandBackground = () -> minecraft.options.darkMojangStudiosBackground().get() ? 0xFF000000 : 0xFFEF323D;
    }

    @Override
    public void tick() { reload.tick(); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        int w = g.guiWidth(), h = g.guiHeight();
        long now = Util.getMillis();
        if (fadeIn && fadeInStart == -1) fadeInStart = now;
        float out = fadeOutStart > -1 ? (now - fadeOutStart) / 1000f : -1f;
        float in = fadeInStart > -1 ? (now - fadeInStart) / 500f : -1f;
        float alpha = out >= 1f ? 1f - Mth.clamp(out - 1f, 0f, 1f) : fadeIn ? Mth.clamp(in, 0f, 1f) : 1f;
        g.fill(0, 0, w, h, ARGB.multiplyAlpha(brandBackground.getAsInt(), alpha));
        int logoW = Math.min(w / 2, h) / 2 * 2, logoH = logoW / 4;
        int cx = w / 2, cy = (int) (h * 0.4);
        g.blit(RenderPipelines.GUI_TEXTURED, LOGO, cx - logoW / 2, cy - logoH, 0f, 0f, logoW, logoH * 2, 120, 60, 120, 120, ARGB.white(alpha));
        // Moves halfway to the reported progress each frame, whereas Minecraft moves only 5% of
        // the way, so this bar catches up much faster.
        currentProgress = Mth.clamp(currentProgress * 0.5f + reload.getActualProgress() * 0.5f, 0f, 1f);
        int barY = (int) (h * 0.8325);
        if (out < 1f) extractProgressBar(g, w / 2 - logoW / 2, barY - 5, w / 2 + logoW / 2, barY + 5, 1f - Mth.clamp(out, 0f, 1f));
        if (out >= 2f) {
            minecraft.gui.setOverlay(null);
            onFinish.run();
        }
        // Minecraft runs onFinish here, as the fade-out starts, and passes it any failure from the
        // reload; this stub runs onFinish only after the fade has ended and passes no failure.
        if (fadeOutStart == -1 && reload.isDone() && (!fadeIn || in >= 2f)) fadeOutStart = Util.getMillis();
    }

    private void extractProgressBar(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, float alpha) {
        int filled = Mth.ceil((x1 - x0 - 2) * currentProgress);
        int colour = ARGB.white(alpha);
        g.fill(x0 + 2, y0 + 2, x0 + filled, y1 - 2, colour);
        g.fill(x0 + 1, y0, x1 - 1, y0 + 1, colour);
        g.fill(x0 + 1, y1, x1 - 1, y1 - 1, colour);
        g.fill(x0, y0, x0 + 1, y1, colour);
        g.fill(x1, y0, x1 - 1, y1, colour);
    }
}
