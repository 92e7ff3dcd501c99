// Stand-in for Minecraft's image in native memory (RGBA bytes), read and written as PNG with STB.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Path;
import org.lwjgl.stb.STBImage;
import org.lwjgl.stb.STBImageWrite;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private long pixels;

    public NativeImage(int width, int height, boolean useStbFree) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        // The boolean argument is ignored here: pixels always come from nmemCalloc and close frees
        // them with nmemFree, whereas Minecraft's constructor uses its flag to pick calloc or
        // malloc.
        this.pixels = MemoryUtil.nmemCalloc(1, (long) width * height * 4);
        if (pixels == 0) throw new OutOfMemoryError("NativeImage " + width + "x" + height);
    }

    public static NativeImage read(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        ByteBuffer data = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer w = stack.mallocInt(1), h = stack.mallocInt(1), channels = stack.mallocInt(1);
            ByteBuffer decoded = STBImage.stbi_load_from_memory(data, w, h, channels, 4);
            if (decoded == null) throw new IOException("Could not load image: " + STBImage.stbi_failure_reason());
            try {
                NativeImage image = new NativeImage(w.get(0), h.get(0), true);
                // Minecraft's NativeImage keeps STB's decoded buffer as its pixels and frees it
                // with stbi_image_free on close; this stub copies the pixels into its own block
                // and frees STB's buffer at once.
                MemoryUtil.memCopy(MemoryUtil.memAddress(decoded), image.pixels, (long) image.width * image.height * 4);
                return image;
            } finally {
                STBImage.stbi_image_free(decoded);
            }
        } finally {
            MemoryUtil.memFree(data);
        }
    }

    public void writeToFile(Path path) throws IOException {
        checkOpen();
        ByteBuffer buffer = MemoryUtil.memByteBuffer(pixels, width * height * 4);
        if (!STBImageWrite.stbi_write_png(path.toAbsolutePath().toString(), width, height, 4, buffer, width * 4))
            throw new IOException("Could not write image to " + path);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public long getPointer() {
        checkOpen();
        return pixels;
    }

    /** The pixel as ARGB (memory holds R, G, B, A bytes). */
    public int getPixel(int x, int y) {
        int abgr = MemoryUtil.memGetInt(address(x, y));
        return (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF;
    }

    public void setPixel(int x, int y, int argb) {
        MemoryUtil.memPutInt(address(x, y), (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF);
    }

    private long address(int x, int y) {
        checkOpen();
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of " + width + "x" + height);
        return pixels + ((long) y * width + x) * 4;
    }

    private void checkOpen() {
        if (pixels == 0) throw new IllegalStateException("Image is closed");
    }

    @Override
    public void close() {
        if (pixels != 0) MemoryUtil.nmemFree(pixels);
        pixels = 0;
    }
}
