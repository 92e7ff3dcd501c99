// Stand-in for Minecraft's world opening flows: open a saved world, create a new one.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldStem;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldOpenFlows {
    private static final Logger LOG = LoggerFactory.getLogger("WorldOpenFlows");
    private static final String WORLD_GEN_SETTINGS = "data/minecraft/world_gen_settings.dat";
    private static final int DATA_VERSION = 4671;
    private final Minecraft minecraft;
    private final LevelStorageSource source;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource source) {
        this.minecraft = minecraft;
        this.source = source;
    }

    /** Opens saves/<levelId>; onCancel runs when it cannot be read. */
    public void openWorld(String levelId, Runnable onCancel) {
        LevelStorageSource.LevelStorageAccess access = null;
        try {
            if (!source.levelExists(levelId)) throw new IOException("pas de level.dat");
            access = source.createAccess(levelId);
            load(access, false);
        } catch (IOException | RuntimeException e) {
            LOG.warn("Ouverture du monde {} impossible : {}", levelId, e.toString());
            if (access != null) access.close();
            onCancel.run();
        }
    }

    /** Writes a new world (level.dat, world_gen_settings.dat, the overworld folders) and opens it. */
    public void createFreshLevel(String name, GameType mode, boolean hardcore, long seed) {
        ProgressScreen progress = new ProgressScreen(false);
        minecraft.gui.setScreen(progress);
        progress.progressStartNoAbort(Component.literal("Création du monde"));
        // Written at the next tick, so the progress screen is drawn before the work.
        minecraft.execute(() -> writeFreshLevel(progress, name, mode, hardcore, seed));
    }

    private void writeFreshLevel(ProgressScreen progress, String name, GameType mode, boolean hardcore, long seed) {
        LevelStorageSource.LevelStorageAccess access = null;
        try {
            // The client writes the save files itself here; in the game the integrated server
            // generates and saves the new world.
            access = source.createAccess(freeId(name));
            CompoundTag data = new CompoundTag();
            data.putString("LevelName", name);
            data.putLong("LastPlayed", System.currentTimeMillis());
            data.putInt("GameType", mode.getId());
            data.putBoolean("hardcore", hardcore);
            data.putInt("DataVersion", DATA_VERSION);
            data.putInt("version", 19133);
            data.store("spawn", LevelData.RespawnData.CODEC, LevelData.RespawnData.of(Level.OVERWORLD, new BlockPos(0, 64, 0), 0f, 0f));
            CompoundTag root = new CompoundTag();
            root.put("Data", data);
            access.saveLevelData(root);
            progress.progressStagePercentage(50);
            CompoundTag settings = new CompoundTag(), gen = new CompoundTag();
            gen.putLong("seed", seed);
            gen.putBoolean("generate_features", true);
            gen.putBoolean("bonus_chest", false);
            settings.put("data", gen);
            settings.putInt("DataVersion", DATA_VERSION);
            Path settingsFile = access.getLevelPath(LevelResource.ROOT).resolve(WORLD_GEN_SETTINGS);
            Files.createDirectories(settingsFile.getParent());
            NbtIo.writeCompressed(settings, settingsFile);
            MinecraftServer.writeRegions(access.getLevelPath(LevelResource.ROOT), 0, 0, minecraft.options.renderDistance().get());
            progress.progressStagePercentage(100);
            LOG.info("Monde « {} » créé dans saves/{} (graine {})", name, access.getLevelId(), seed);
            load(access, true);
        } catch (IOException | RuntimeException e) {
            LOG.error("Création du monde {} impossible", name, e);
            if (access != null) access.close();
            progress.stop();
            minecraft.gui.setScreen(new TitleScreen());
        }
    }

    /** A folder name from the world name, unused in saves/. */
    private String freeId(String name) {
        String base = name.replaceAll("[/\\\\:*?\"<>|.]", "_");
        String id = base;
        for (int n = 2; Files.exists(source.getBaseDir().resolve(id)); n++) id = base + " (" + n + ")";
        return id;
    }

    private void load(LevelStorageSource.LevelStorageAccess access, boolean newWorld) throws IOException {
        CompoundTag root = access.readLevelData();
        Path settings = access.getLevelPath(LevelResource.ROOT).resolve(WORLD_GEN_SETTINGS);
        long seed = Files.isRegularFile(settings)
                ? NbtIo.readCompressed(settings, NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("data").getLongOr("seed", 0) : 0;
        // The stem carries only level.dat and the seed; the game's stem also holds the loaded data
        // packs and registries.
        WorldStem stem = new WorldStem(new WorldData(root, seed));
        minecraft.doWorldLoad(access, minecraft.getResourcePackRepository(), stem, Optional.empty(), newWorld);
    }
}
