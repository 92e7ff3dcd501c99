// Stand-in for Minecraft's frame timing: the part of a tick elapsed at this frame.
package net.minecraft.client;

public class DeltaTracker {
    private long lastTick = System.nanoTime();

    public void onTick() { lastTick = System.nanoTime(); }

    public float getGameTimeDeltaPartialTick(boolean ignoreFreeze) {
        return Math.min(1f, (System.nanoTime() - lastTick) / 50_000_000f);
    }
}
