// Stand-in for Minecraft's client chunk cache: chunks count as loaded within view distance of the player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class ClientChunkCache {
    private final ClientLevel level;
    private int serverViewDistance = 32;

    public ClientChunkCache(ClientLevel level) { this.level = level; }

    /** The server's view distance, as the server sends it. */
    public void updateViewRadius(int chunks) { serverViewDistance = chunks; }

    /** The loaded radius: the smaller of the client render distance and the server view distance. */
    public int viewRadius() {
        return Math.min(Minecraft.getInstance().options.renderDistance().get(), serverViewDistance);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        Entity player = Minecraft.getInstance().player;
        if (player == null || player.level() != level) return false;
        int r = viewRadius();
        return Math.abs(chunkX - ((int) Math.floor(player.getX()) >> 4)) <= r
                && Math.abs(chunkZ - ((int) Math.floor(player.getZ()) >> 4)) <= r;
    }
}
