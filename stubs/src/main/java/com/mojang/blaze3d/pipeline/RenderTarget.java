// Stand-in for the game's render target (the main framebuffer); only its size is kept.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) { resize(width, height); }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
