// Stand-in for Minecraft's title panorama: a slowly turning background image.
package net.minecraft.client.renderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class PanoramaRenderer {
    private static final Identifier PANORAMA = Identifier.withDefaultNamespace("textures/gui/title/background/panorama_0.png");

    public void extractRenderState(GuiGraphicsExtractor g, int width, int height) {
        float spin = Util.getMillis() / 100 % 1024;
        // One scrolling image, not Minecraft's rotating six-face cube map.
        g.blit(RenderPipelines.GUI_TEXTURED, PANORAMA, 0, 0, spin, 0f, width, height, width, height, 1024, 1024);
    }
}
