// Stand-in for Minecraft's world storage: the world folders under <gameDir>/saves.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.GameType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LevelStorageSource {
    private static final Logger LOG = LoggerFactory.getLogger("LevelStorage");
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }

    public Path getBaseDir() { return baseDir; }

    /** Every folder of saves/ holding a level.dat. */
    public LevelCandidates findLevelCandidates() {
        // A missing saves folder gives an empty list here, unlike Minecraft, which throws a
        // LevelStorageException.
        if (!Files.isDirectory(baseDir)) return new LevelCandidates(List.of());
        try (Stream<Path> dirs = Files.list(baseDir)) {
            // Only level.dat counts here; Minecraft also accepts a folder that holds just
            // level.dat_old.
            return new LevelCandidates(dirs.filter(d -> Files.isRegularFile(d.resolve("level.dat"))).sorted().toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the summaries on a background thread, newest first. */
    public CompletableFuture<List<LevelSummary>> loadLevelSummaries(LevelCandidates candidates) {
        return CompletableFuture.supplyAsync(() -> candidates.levels().stream().map(LevelStorageSource::readSummary)
                .sorted(Comparator.comparingLong(LevelSummary::getLastPlayed).reversed()).toList());
    }

    private static LevelSummary readSummary(Path dir) {
        String id = dir.getFileName().toString();
        Path icon = dir.resolve(LevelResource.ICON_FILE.id());
        try {
            CompoundTag data = NbtIo.readCompressed(dir.resolve("level.dat"), NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("Data");
            return new LevelSummary(id, data.getStringOr("LevelName", id), data.getLongOr("LastPlayed", 0),
                    GameType.byId(data.getIntOr("GameType", 0)), data.getBooleanOr("hardcore", false), data.isEmpty(), icon);
        } catch (IOException | RuntimeException e) {
            LOG.warn("level.dat illisible dans {} : {}", dir, e.toString());
            return new LevelSummary(id, id, 0, GameType.SURVIVAL, false, true, icon);
        }
    }

    public boolean levelExists(String id) { return Files.isRegularFile(baseDir.resolve(id).resolve("level.dat")); }

    public LevelStorageAccess createAccess(String id) throws IOException {
        Path dir = baseDir.resolve(id).normalize();
        if (!baseDir.normalize().equals(dir.getParent())) throw new IOException("Nom de monde invalide : " + id);
        Files.createDirectories(dir);
        // No session lock is taken on the folder, unlike Minecraft, whose access holds a lock
        // until close.
        return new LevelStorageAccess(id, dir);
    }

    public record LevelCandidates(List<Path> levels) {
    }

    /** One open world folder. */
    public static class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelDir;
        private boolean closed;

        LevelStorageAccess(String levelId, Path levelDir) {
            this.levelId = levelId;
            this.levelDir = levelDir;
        }

        public String getLevelId() { return levelId; }
        public Path getLevelPath(LevelResource resource) { return levelDir.resolve(resource.id()); }

        public CompoundTag readLevelData() throws IOException {
            return NbtIo.readCompressed(getLevelPath(LevelResource.LEVEL_DATA_FILE), NbtAccounter.unlimitedHeap());
        }

        public void saveLevelData(CompoundTag root) throws IOException {
            if (closed) throw new IOException("Accès au monde " + levelId + " déjà fermé");
            NbtIo.writeCompressed(root, getLevelPath(LevelResource.LEVEL_DATA_FILE));
        }

        @Override public void close() {
            if (!closed) LOG.info("Monde {} fermé", levelId);
            closed = true;
        }
    }
}
