// Stand-in for Minecraft's sprite-faced button.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public class ImageButton extends Button {
    protected final WidgetSprites sprites;

    public ImageButton(int x, int y, int width, int height, WidgetSprites sprites, OnPress onPress, Component message) {
        super(x, y, width, height, message, onPress);
        this.sprites = sprites;
    }

    /**
     * In this stub the sprite is drawn over AbstractButton's grey plate, whereas Minecraft's image
     * button draws only the sprite.
     */
    @Override protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprites.get(active, isHoveredOrFocused()), getX(), getY(),
                getWidth(), getHeight(), ARGB.white(getAlpha()));
    }
}
