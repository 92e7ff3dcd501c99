/*
 * Builds or refreshes a separate save, the preview world, from a source world. It copies the
 * source's level.dat, up to three data files and its datapacks, plus the region, entities and poi
 * files around the profile's last position and nearby shots, capped at 20 regions and 700 MiB. A
 * properties file of copy records is passed to PreviewFiles.copyChanged as previous and next. It
 * is kept only when the marker matches the same source and snapshot version; otherwise the folder
 * is wiped first. level.dat is rewritten for a fresh spectator, and the ".lm_ready" stamp that
 * PreviewPreload checks is written at the very end.
 */
package fr.cyleto.livingmenu.preview;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.model.Shot;
import fr.cyleto.livingmenu.model.WorldProfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

/** Owned snapshot: nearby terrain/data only, no players, no session files. */
public final class PreviewWorld {
    public static final String ID = "livingmenu_preview";
    private static final int MAX_REGIONS = 20;
    private static final long MAX_BYTES = 700L * 1024 * 1024;

    private PreviewWorld() {}

    /**
     * Synchronized on the class so two calls never rebuild the folder at the same time.
     */
    public static synchronized void prepare(Path gameDirectory, WorldProfile profile) throws IOException {
        Path saves = gameDirectory.resolve("saves").toAbsolutePath().normalize();
        Path source = saves.resolve(profile.levelId).normalize();
        Path target = saves.resolve(ID);
        // The source must be a direct child of saves and must not be the preview folder itself, or
        // the copy would read from and delete its own target.
        if (!saves.equals(source.getParent()) || source.equals(target) || !PreviewFiles.isUnlinked(saves, source)
                || !PreviewFiles.isUnlinked(saves, target) || !Files.isDirectory(source)) {
            throw new IOException("Chemin de prévisualisation invalide");
        }
        PreviewFiles.requireOwnedOrEmpty(target);
        String stamp = profile.levelId + "|" + PreviewFiles.SNAPSHOT_VERSION;
        Path marker = target.resolve(".lm_ready");
        Path metadata = target.resolve(".lm_files.properties");
        Properties previous = new Properties(), next = new Properties();
        boolean sameSource = Files.isRegularFile(marker)
                && stamp.equals(Files.readString(marker, StandardCharsets.UTF_8).trim());
        // When the stamp differs or the metadata file is missing, the whole target is deleted, so
        // no files of another world survive. Otherwise the old records are loaded for comparison.
        if (!sameSource || !Files.isRegularFile(metadata)) deleteRecursively(target);
        else try (var input = Files.newInputStream(metadata)) { previous.load(input); }
        for (String folder : new String[]{"region", "entities", "poi"}) {
            Files.createDirectories(target.resolve(PreviewFiles.OVERWORLD).resolve(folder));
        }
        PreviewFiles.markOwned(target);
        Path sourceLevelDat = source.resolve("level.dat");
        if (!PreviewFiles.isUnlinked(source, sourceLevelDat) || !Files.isRegularFile(sourceLevelDat)) throw new IOException("level.dat introuvable");
        Path worldGenSettings = source.resolve("data/minecraft/world_gen_settings.dat");
        if (!PreviewFiles.isUnlinked(source, worldGenSettings) || !Files.isRegularFile(worldGenSettings))
            throw new IOException("world_gen_settings.dat introuvable (monde 26.1 requis)");
        // Only world_gen_settings is required, as checked above. The other two are deleted from
        // the target when the source lacks them, so stale copies do not linger.
        for (String data : new String[]{"world_gen_settings", "game_rules", "world_clocks"}) {
            String relative = "data/minecraft/" + data + ".dat";
            Path dataSource = source.resolve(relative), dataTarget = target.resolve(relative);
            if (!PreviewFiles.isUnlinked(source, dataSource)) throw new IOException("Données de monde liées");
            if (Files.isRegularFile(dataSource)) PreviewFiles.copyChanged(dataSource, dataTarget, previous, next, relative);
            else Files.deleteIfExists(dataTarget);
        }
        // Copied unconditionally rather than through copyChanged, because the target copy is
        // edited right after.
        Files.copy(sourceLevelDat, target.resolve("level.dat"), StandardCopyOption.REPLACE_EXISTING);
        prepareLevelData(target.resolve("level.dat"), profile);
        // The preview player is fresh every time: never keep join-time/forced gamemode files.
        deleteRecursively(target.resolve("playerdata"));
        deleteRecursively(target.resolve("advancements"));
        deleteRecursively(target.resolve("stats"));
        deleteRecursively(target.resolve("players"));
        long bytes = 0; int copied = 0; Set<String> wanted = new HashSet<>();
        for (long id : regionsFor(profile)) {
            // Unpacks the key built in addNeighborhood: the high 32 bits are rx and the low 32
            // bits are rz.
            int rx = (int) (id >> 32), rz = (int) id;
            String name = "r." + rx + "." + rz + ".mca";
            for (String folder : new String[]{"region", "entities", "poi"}) {
                String relative = PreviewFiles.OVERWORLD + "/" + folder + "/" + name;
                Path file = source.resolve(relative);
                if (!PreviewFiles.isUnlinked(source, file)) throw new IOException("Région de monde liée");
                if (!Files.isRegularFile(file)) continue;
                // The file that crosses 700 MiB is not copied, and the outer break below stops all
                // further regions.
                bytes += Files.size(file); if (bytes > MAX_BYTES) break;
                PreviewFiles.copyChanged(file, target.resolve(relative), previous, next, relative); wanted.add(relative);
                // Only terrain files count, so a run that found only entities or poi files still
                // fails below.
                if (folder.equals("region")) copied++;
            }
            if (bytes > MAX_BYTES) break;
        }
        if (copied == 0) throw new IOException("aucune région copiée");
        for (String folder : new String[]{"region", "entities", "poi"}) {
            String relative = PreviewFiles.OVERWORLD + "/" + folder;
            try (Stream<Path> files = Files.list(target.resolve(relative))) {
                for (Path file : files.toList()) {
                    String name = file.getFileName().toString();
                    // Any .mca file not copied in this run is removed, including files left from
                    // earlier runs and files skipped by the byte cap.
                    if (name.endsWith(".mca") && !wanted.contains(relative + "/" + name)) Files.deleteIfExists(file);
                }
            }
        }
        Path datapacks = source.resolve("datapacks");
        if (!PreviewFiles.isUnlinked(source, datapacks)) throw new IOException("Datapacks liés");
        if (Files.isDirectory(datapacks)) copyTree(datapacks, target.resolve("datapacks"), previous, next);
        else deleteRecursively(target.resolve("datapacks"));
        for (String relative : previous.stringPropertyNames()) {
            Path old = target.resolve(relative).normalize();
            // Prunes datapack files recorded last time but absent now. The startsWith check keeps
            // deletion inside the target's datapacks folder even if a stored key normalizes
            // elsewhere.
            if (relative.startsWith("datapacks/") && old.startsWith(target.resolve("datapacks")) && !next.containsKey(relative)) Files.deleteIfExists(old);
        }
        try (var output = Files.newOutputStream(metadata)) { next.store(output, "LivingMenu source and snapshot metadata"); }
        // The stamp is written only after the metadata is stored.
        Files.writeString(marker, stamp, StandardCharsets.UTF_8);
    }

    private static void prepareLevelData(Path levelDat, WorldProfile profile) throws IOException {
        // Strip the stored player, switch to spectator and spawn above the last camera position.
        CompoundTag root = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap());
        CompoundTag data = root.getCompoundOrEmpty("Data");
        if (data.isEmpty()) throw new IOException("level.dat invalide");
        data.remove("Player");
        data.remove("singleplayer_uuid");
        // Game type 3 is spectator.
        data.putInt("GameType", 3);

        // The spawn height is lastY + 24, clamped to 80..250. For example, lastY 64 gives 88, and
        // lastY 240 gives 250.
        LevelData.RespawnData respawn = LevelData.RespawnData.of(Level.OVERWORLD,
                BlockPos.containing(profile.lastX, Math.max(80.0, Math.min(250.0, profile.lastY + 24.0)), profile.lastZ),
                profile.lastYaw, 0.0F);
        data.store("spawn", LevelData.RespawnData.CODEC, respawn);
        NbtIo.writeCompressed(root, levelDat);
    }

    private static Set<Long> regionsFor(WorldProfile profile) {
        // Insertion order puts the last position's regions first, so they survive the 20-region
        // and byte caps before any shot's regions.
        Set<Long> regions = new LinkedHashSet<>();
        // The radius in blocks is 80 plus the view distance, clamped to 4..24 chunks, times 16.
        // For example, a view distance of 12 gives 80 + 192 = 272.
        double distance = 80 + Math.max(4, Math.min(24, LMConfig.get().previewViewDistance)) * 16;
        addNeighborhood(regions, profile.lastX, profile.lastZ, distance);
        // Shots close to the last position add their own neighbourhood, within the same region limit.
        for (Shot shot : profile.shots) {
            // Only shots within 192 blocks horizontally of the last position add regions.
            if (Math.hypot(shot.x - profile.lastX, shot.z - profile.lastZ) <= 192) addNeighborhood(regions, shot.x, shot.z, distance);
        }
        return regions;
    }

    private static void addNeighborhood(Set<Long> regions, double x, double z, double distance) {
        // For example, x = 100 with radius 272 spans blocks -172..372, so floorDiv gives rx from
        // -1 to 0.
        for (int rx = Math.floorDiv((int) Math.floor(x - distance), 512); rx <= Math.floorDiv((int) Math.floor(x + distance), 512); rx++) {
            for (int rz = Math.floorDiv((int) Math.floor(z - distance), 512); rz <= Math.floorDiv((int) Math.floor(z + distance), 512); rz++) {
                // Masking rz keeps its sign bits from overwriting rx. Once 20 keys exist, no more
                // are added.
                if (regions.size() < MAX_REGIONS) regions.add(((long) rx << 32) | (rz & 0xffffffffL));
            }
        }
    }

    private static void copyTree(Path source, Path target, Properties previous, Properties next) throws IOException {
        try (Stream<Path> stream = Files.walk(source)) {
            for (Path path : (Iterable<Path>) stream::iterator) {
                if (Files.isSymbolicLink(path)) throw new IOException("Datapack lié");
                // Resolving the relativized string lets source and target live on different file
                // systems.
                Path dst = target.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(dst);
                else {
                    // Keys always use forward slashes, so they match the "datapacks/" prefix test
                    // in prepare on any platform.
                    String metadata = "datapacks/" + source.relativize(path).toString().replace('\\', '/');
                    PreviewFiles.copyChanged(path, dst, previous, next, metadata);
                }
            }
        }
    }

    private static void deleteRecursively(Path folder) throws IOException {
        if (!Files.exists(folder)) return;
        try (Stream<Path> stream = Files.walk(folder)) {
            List<Path> paths = new ArrayList<>();
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            stream.forEach(paths::add); paths.sort(Comparator.reverseOrder());
            for (Path path : paths) Files.deleteIfExists(path);
        }
    }
}
