// Stand-in for Minecraft's submitted GUI element (draws itself into a vertex sink).
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;

public interface GuiElementRenderState {
    RenderPipeline pipeline();
    TextureSetup textureSetup();
    void buildVertices(VertexConsumer consumer);
    ScreenRectangle bounds();
    ScreenRectangle scissorArea();
}
