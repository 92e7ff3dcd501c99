// Stand-in for Minecraft's texture manager: textures registered by id, closed when released or replaced.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOG = LoggerFactory.getLogger("TextureManager");
    private final Map<Identifier, DynamicTexture> textures = new LinkedHashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
        LOG.info("Registered texture {} ({})", id, texture.label());
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) old.close();
        LOG.info("Released texture {}", id);
    }

    public int count() { return textures.size(); }
}
