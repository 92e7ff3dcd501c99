// Stand-in for Minecraft's GUI texture binding description.
package net.minecraft.client.gui.render;

import net.minecraft.resources.Identifier;

public record TextureSetup(Identifier texture) {
    public static TextureSetup noTexture() { return new TextureSetup(null); }
    public static TextureSetup singleTexture(Identifier texture) { return new TextureSetup(texture); }
}
