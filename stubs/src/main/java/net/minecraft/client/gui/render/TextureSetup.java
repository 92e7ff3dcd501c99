// Stand-in for Minecraft's GUI texture binding description.
package net.minecraft.client.gui.render;

public record TextureSetup() {
    public static TextureSetup noTexture() { return new TextureSetup(); }
}
