// Stand-in for Minecraft's texture made from an image in memory.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

public class DynamicTexture implements AutoCloseable {
    private final Supplier<String> label;
    private NativeImage pixels;

    /**
     * Only holds the image; no GPU upload happens here.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public String label() { return label.get(); }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
