// Stand-in for Blaze3D's render system (render-thread bookkeeping only).
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static volatile Thread renderThread;

    private RenderSystem() {}

    /** The thread that first draws a GUI frame becomes the render thread. */
    public static void initRenderThread() { if (renderThread == null) renderThread = Thread.currentThread(); }
    public static boolean isOnRenderThread() { return renderThread == null || Thread.currentThread() == renderThread; }
    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread " + Thread.currentThread().getName());
    }
}
