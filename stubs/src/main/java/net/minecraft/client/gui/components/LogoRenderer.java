// Stand-in for Minecraft's title wordmark renderer.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public class LogoRenderer {
    public static final Identifier MINECRAFT_LOGO = Identifier.withDefaultNamespace("textures/gui/title/minecraft.png");
    public static final int LOGO_WIDTH = 256, LOGO_HEIGHT = 44;
    private final boolean keepLogoThroughFade;

    public LogoRenderer(boolean keepLogoThroughFade) { this.keepLogoThroughFade = keepLogoThroughFade; }

    /** The wordmark centred on the given width, 30 px from the top. */
    public void extractRenderState(GuiGraphicsExtractor g, int width, float alpha) {
        float a = keepLogoThroughFade ? 1f : alpha;
        // Draws only the wordmark; Minecraft also draws the edition badge just below it.
        g.blit(RenderPipelines.GUI_TEXTURED, MINECRAFT_LOGO, width / 2 - LOGO_WIDTH / 2, 30, 0, 0,
                LOGO_WIDTH, LOGO_HEIGHT, LOGO_WIDTH, LOGO_HEIGHT, LOGO_WIDTH, 64, ARGB.white(a));
    }
}
