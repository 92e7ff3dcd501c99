// Stand-in for Minecraft's NBT size quota, checked while reading.
package net.minecraft.nbt;

import java.io.IOException;

/**
 * Over quota throws IOException here; Minecraft throws a runtime exception.
 */
public class NbtAccounter {
    private final long quota;
    private long used;

    private NbtAccounter(long quota) { this.quota = quota; }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(Long.MAX_VALUE); }

    public void accountBytes(long bytes) throws IOException {
        used += bytes;
        if (used > quota) throw new IOException("NBT trop grand : " + used + " octets, limite " + quota);
    }
}
