// Stand-in for Minecraft's loaded world basis handed to the world load: the world data read from disk.
package net.minecraft.server;

import net.minecraft.world.level.storage.WorldData;
import org.slf4j.LoggerFactory;

public class WorldStem implements AutoCloseable {
    private final WorldData worldData;
    private boolean closed;

    public WorldStem(WorldData worldData) { this.worldData = worldData; }

    public WorldData worldData() { return worldData; }

    @Override public void close() {
        if (!closed) LoggerFactory.getLogger("WorldStem").debug("Données du monde {} libérées", worldData.getLevelName());
        closed = true;
    }
}
