// Stand-in for Minecraft's server: world data, players, commands, tasks run on its tick, and saving.
package net.minecraft.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Queue;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the server in the same process as the client. Each tickServer call first runs the queued
 * tasks. Ten startup ticks then take the place of spawn-area preparation. The world's blocks are a
 * map from packed positions to block states that the client level shares. Saving writes level.dat
 * and empty region files only.
 */
public abstract class MinecraftServer {
    protected static final Logger LOG = LoggerFactory.getLogger("MinecraftServer");
    /** Ticks spent preparing the spawn area before players can join. */
    private static final int STARTUP_TICKS = 10;
    public static final String OVERWORLD_DIR = "dimensions/minecraft/overworld";

    protected final LevelStorageSource.LevelStorageAccess storage;
    private final WorldStem stem;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
    private int startupTicks;
    private int tickCount;
    private boolean tickFrozen;
    private boolean stopped;

    protected MinecraftServer(LevelStorageSource.LevelStorageAccess storage, WorldStem stem, int viewDistance) {
        this.storage = storage;
        this.stem = stem;
        this.playerList = new PlayerList(this, viewDistance);
        LOG.info("Démarrage du serveur pour « {} » ({})", stem.worldData().getLevelName(), storage.getLevelId());
    }

    public Path getWorldPath(LevelResource resource) { return storage.getLevelPath(resource); }
    public WorldData getWorldData() { return stem.worldData(); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, false); }

    /** The blocks set in this world (shared with the client level). */
    public Map<Long, BlockState> blocks() { return blocks; }
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos.asLong(), state); }

    public int getTickCount() { return tickCount; }
    public boolean isTickFrozen() { return tickFrozen; }
    public void setTickFrozen(boolean frozen) { tickFrozen = frozen; }
    public boolean isReady() { return startupTicks >= STARTUP_TICKS; }
    /** Spawn area preparation, 0..100. */
    public int loadingProgress() { return startupTicks * 100 / STARTUP_TICKS; }

    /** Runs the task on the server's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        if (stopped) return;
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task != null) task.run();
        }
        if (!isReady()) {
            if (++startupTicks == STARTUP_TICKS) LOG.info("Zone d'apparition prête");
            return;
        }
        tickCount++;
        // Day time advances by one on each unfrozen tick, without Minecraft's check of the
        // daylight-cycle game rule.
        if (!tickFrozen) getWorldData().setDayTime(getWorldData().getDayTime() + 1);
    }

    /** Writes level.dat (with the player) and makes sure the region files around the player exist. */
    public boolean saveAllChunks(boolean suppressLog, boolean flush, boolean force) {
        CompoundTag data = getWorldData().data();
        data.putLong("LastPlayed", System.currentTimeMillis());
        if (!playerList.getPlayers().isEmpty()) {
            LocalPlayer player = playerList.getPlayers().getFirst();
            data.put("Player", playerList.savePlayer(player));
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + player.getName()).getBytes(StandardCharsets.UTF_8));
            long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
            data.put("singleplayer_uuid", new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
        }
        try {
            storage.saveLevelData(getWorldData().root());
            int regions = saveRegions();
            if (!suppressLog) LOG.info("Monde « {} » sauvegardé : level.dat et {} région(s)", getWorldData().getLevelName(), regions);
            return true;
        } catch (IOException e) {
            LOG.error("Sauvegarde du monde {} impossible", storage.getLevelId(), e);
            return false;
        }
    }

    /** Region files (region, entities, poi) over the players' view distance; missing ones are written empty. */
    private int saveRegions() throws IOException {
        int count = 0;
        for (LocalPlayer p : playerList.getPlayers())
            count += writeRegions(getWorldPath(LevelResource.ROOT), (int) Math.floor(p.getX()) >> 4,
                    (int) Math.floor(p.getZ()) >> 4, playerList.getViewDistance());
        return count;
    }

    /** Writes the missing (empty Anvil) region files of the overworld within radius chunks of a chunk; returns how many regions. */
    public static int writeRegions(Path worldDir, int chunkX, int chunkZ, int radius) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (int rx = Math.floorDiv(chunkX - radius, 32); rx <= Math.floorDiv(chunkX + radius, 32); rx++)
            for (int rz = Math.floorDiv(chunkZ - radius, 32); rz <= Math.floorDiv(chunkZ + radius, 32); rz++)
                names.add("r." + rx + "." + rz + ".mca");
        for (String folder : new String[]{"region", "entities", "poi"}) {
            Path dir = worldDir.resolve(OVERWORLD_DIR).resolve(folder);
            Files.createDirectories(dir);
            // A missing region file gets 8192 zero bytes, which is an Anvil header with no chunks,
            // and no chunk data is ever written, unlike Minecraft.
            for (String name : names) if (!Files.exists(dir.resolve(name))) Files.write(dir.resolve(name), new byte[8192]);
        }
        return names.size();
    }

    /** Saves, then releases the world folder. */
    public void halt() {
        if (stopped) return;
        LOG.info("Arrêt du serveur de « {} »", getWorldData().getLevelName());
        saveAllChunks(false, true, true);
        stopped = true;
        stem.close();
        storage.close();
    }
}
