// Stand-in for Minecraft's client level: a plain deterministic terrain from the world seed plus set blocks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Unlike Minecraft's client level, which holds the chunks the server sends, this stub computes
 * every block from seeded sine-wave terrain, with setBlocks entries taking precedence.
 */
public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.translatable("multiplayer.status.quitting");
    public static final int SEA_LEVEL = 63;

    private final DimensionType dimensionType;
    private final Map<Long, BlockState> setBlocks;
    private final Connection connection;
    private final ClientChunkCache chunkSource = new ClientChunkCache(this);
    private final List<Entity> entities = new ArrayList<>();
    private final double phaseX, phaseZ, phaseXZ;

    /** setBlocks is shared with the server, which applies /setblock and saves it. */
    public ClientLevel(Connection connection, ResourceKey<Level> dimension, DimensionType dimensionType, long seed,
                       Map<Long, BlockState> setBlocks) {
        super(dimension);
        this.connection = connection;
        this.dimensionType = dimensionType;
        this.setBlocks = setBlocks;
        Random random = new Random(seed);
        phaseX = random.nextDouble() * Math.PI * 2;
        phaseZ = random.nextDouble() * Math.PI * 2;
        phaseXZ = random.nextDouble() * Math.PI * 2;
    }

    public DimensionType dimensionType() { return dimensionType; }
    public Connection connection() { return connection; }
    public ClientChunkCache getChunkSource() { return chunkSource; }
    public void addEntity(Entity entity) { entities.add(entity); }

    /** Start of a client tick: entities keep their previous positions. */
    public void tick() {
        entities.forEach(Entity::tick);
    }

    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }

    /** First y above the natural ground (rolling hills between about y 38 and 90). */
    public int terrainHeight(int x, int z) {
        double h = 64 + 12 * Math.sin(x * 0.019 + phaseX) + 9 * Math.cos(z * 0.023 + phaseZ)
                + 5 * Math.sin((x + z) * 0.047 + phaseXZ) + 2 * Math.sin(x * 0.13) * Math.cos(z * 0.11);
        return (int) Math.floor(h);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = setBlocks.get(pos.asLong());
        if (set != null) return set;
        int y = pos.getY(), ground = terrainHeight(pos.getX(), pos.getZ());
        Block block;
        if (y < dimensionType.minY() || y > dimensionType.maxY()) block = Block.AIR;
        else if (y == dimensionType.minY()) block = Block.BEDROCK;
        else if (y < ground - 4) block = Block.STONE;
        else if (y < ground - 1) block = ground <= SEA_LEVEL ? Block.SAND : Block.DIRT;
        else if (y == ground - 1) block = ground <= SEA_LEVEL ? Block.SAND : ground > 86 ? Block.SNOW_BLOCK : Block.GRASS_BLOCK;
        else if (y < SEA_LEVEL) block = Block.WATER;
        else block = Block.AIR;
        return block.defaultBlockState();
    }

    /** The y just above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Minecraft reads stored heightmaps; this stub scans down from the terrain top, the sea
        // level or the column's highest set block.
        int top = Math.max(terrainHeight(x, z), SEA_LEVEL) - 1;
        for (long key : setBlocks.keySet()) {
            BlockPos p = BlockPos.of(key);
            if (p.getX() == x && p.getZ() == z) top = Math.max(top, p.getY());
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= dimensionType.minY(); y--) {
            if (type.isOpaque(getBlockState(pos.set(x, y, z)))) return y + 1;
        }
        return dimensionType.minY();
    }
}
