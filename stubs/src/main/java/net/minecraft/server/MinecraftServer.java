// Stand-in for Minecraft's server: world data, players, commands, tasks run on its tick, and saving.
package net.minecraft.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Stream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
        loadSetBlocks(getWorldPath(LevelResource.ROOT).resolve(OVERWORLD_DIR).resolve("region"));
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
        saveSetBlocks(getWorldPath(LevelResource.ROOT).resolve(OVERWORLD_DIR).resolve("region"));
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
            for (String name : names) if (!Files.exists(dir.resolve(name))) Files.write(dir.resolve(name), new byte[8192]);
        }
        return names.size();
    }

    /**
     * The set blocks, per chunk ("set_blocks": [{pos: [I; x, y, z], block: id}]), in Anvil region files: an
     * 8 KiB header of chunk locations, then zlib-compressed NBT chunks in 4 KiB sectors. Unchanged files stay.
     */
    @SuppressWarnings("unchecked")
    private void saveSetBlocks(Path regionDir) throws IOException {
        Map<String, Map<Integer, CompoundTag>> regions = new TreeMap<>();
        for (Map.Entry<Long, BlockState> e : new TreeMap<>(blocks).entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            int cx = p.getX() >> 4, cz = p.getZ() >> 4;
            CompoundTag chunk = regions.computeIfAbsent("r." + (cx >> 5) + "." + (cz >> 5) + ".mca", k -> new TreeMap<>())
                    .computeIfAbsent((cx & 31) + (cz & 31) * 32, k -> new CompoundTag());
            chunk.putInt("xPos", cx);
            chunk.putInt("zPos", cz);
            if (!chunk.contains("set_blocks")) chunk.put("set_blocks", new ArrayList<>());
            CompoundTag block = new CompoundTag();
            block.put("pos", new int[]{p.getX(), p.getY(), p.getZ()});
            block.putString("block", e.getValue().toString());
            ((List<Object>) chunk.get("set_blocks")).add(block);
        }
        Files.createDirectories(regionDir);
        for (Map.Entry<String, Map<Integer, CompoundTag>> region : regions.entrySet()) {
            ByteBuffer header = ByteBuffer.allocate(8192);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<Integer, CompoundTag> chunk : region.getValue().entrySet()) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (DataOutputStream out = new DataOutputStream(new DeflaterOutputStream(zipped))) {
                    NbtIo.write(chunk.getValue(), out);
                }
                int sectors = (zipped.size() + 5 + 4095) / 4096;
                header.putInt(chunk.getKey() * 4, (2 + body.size() / 4096) << 8 | sectors);
                body.writeBytes(ByteBuffer.allocate(sectors * 4096).putInt(zipped.size() + 1).put((byte) 2).put(zipped.toByteArray()).array());
            }
            byte[] bytes = ByteBuffer.allocate(8192 + body.size()).put(header.array()).put(body.toByteArray()).array();
            Path file = regionDir.resolve(region.getKey());
            if (!Files.exists(file) || !Arrays.equals(Files.readAllBytes(file), bytes)) Files.write(file, bytes);
        }
    }

    private void loadSetBlocks(Path regionDir) {
        if (!Files.isDirectory(regionDir)) return;
        try (Stream<Path> files = Files.list(regionDir)) {
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".mca")).toList()) {
                ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(file));
                for (int i = 0; i < 1024 && buf.capacity() >= 8192; i++) {
                    int at = (buf.getInt(i * 4) >>> 8) * 4096;
                    if (at == 0 || at + 5 > buf.capacity() || buf.get(at + 4) != 2) continue;
                    var in = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(buf.array(), at + 5, buf.getInt(at) - 1)));
                    for (Object o : NbtIo.read(in, NbtAccounter.unlimitedHeap()).getListOrEmpty("set_blocks")) {
                        if (o instanceof CompoundTag b && b.get("pos") instanceof int[] p && p.length == 3
                                && Block.byId(b.getStringOr("block", "air")) instanceof Block block)
                            blocks.put(BlockPos.asLong(p[0], p[1], p[2]), block.defaultBlockState());
                    }
                }
            }
            if (!blocks.isEmpty()) LOG.info("{} bloc(s) posé(s) relus des régions", blocks.size());
        } catch (IOException | RuntimeException e) {
            LOG.warn("Régions de {} illisibles : {}", storage.getLevelId(), e.toString());
        }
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
