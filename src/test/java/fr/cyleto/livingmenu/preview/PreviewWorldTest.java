/*
 * Checks PreviewWorld.prepare against fake saves in a temp game directory. The first case prepares
 * a preview of W twice and then of V, checking what is copied, stripped, clamped and reused. The
 * second feeds unsafe ids, incomplete worlds and a folder the preview does not own, expecting
 * IOException each time. Each source has a level.dat with player data, a world_gen_settings file
 * and two regions far apart.
 */
package fr.cyleto.livingmenu.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.model.WorldProfile;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.storage.LevelData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreviewWorldTest {
    /**
     * Overworld region folder, relative to a world's root.
     */
    private static final String REGION = "dimensions/minecraft/overworld/region/";

    /** saves/ID: level.dat with a player, world gen settings, regions 0.0 and 5.5. */
    private static Path world(Path game, String id) throws IOException {
        Path w = game.resolve("saves").resolve(id);
        Files.createDirectories(w.resolve(REGION));
        CompoundTag data = new CompoundTag(), root = new CompoundTag();
        data.putInt("GameType", 0);
        // Player and singleplayer_uuid are the entries prepare must strip.
        data.put("Player", new CompoundTag());
        data.putInt("singleplayer_uuid", 1);
        root.put("Data", data);
        NbtIo.writeCompressed(root, w.resolve("level.dat"));
        Files.createDirectories(w.resolve("data/minecraft"));
        Files.writeString(w.resolve("data/minecraft/world_gen_settings.dat"), "gen");
        // Region 0.0 covers the profile's last position (10, 10); region 5.5 starts 2560 blocks
        // away on each axis.
        Files.writeString(w.resolve(REGION + "r.0.0.mca"), "near");
        Files.writeString(w.resolve(REGION + "r.5.5.mca"), "far");
        return w;
    }

    /**
     * The last position is (10, y, 10); y drives the spawn height written into the copy.
     */
    private static WorldProfile profile(String id, double y) {
        WorldProfile p = new WorldProfile();
        p.levelId = id;
        p.lastX = p.lastZ = 10;
        p.lastY = y;
        return p;
    }

    private static CompoundTag data(Path preview) throws IOException {
        return NbtIo.readCompressed(preview.resolve("level.dat"), NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("Data");
    }

    private static int spawnY(Path preview) throws IOException {
        return data(preview).read("spawn", LevelData.RespawnData.CODEC).orElseThrow().pos().getY();
    }

    @Test
    void prepareCopiesNearbyFilesOnceStripsThePlayerAndClampsTheSpawn(@TempDir Path game) throws IOException {
        // Sets the shared static config, which keeps this value for later cases in the same JVM.
        LMConfig.get().previewViewDistance = 10;
        world(game, "W");
        Path preview = game.resolve("saves/livingmenu_preview"), near = preview.resolve(REGION + "r.0.0.mca");
        PreviewWorld.prepare(game, profile("W", 300));
        CompoundTag data = data(preview);
        assertFalse(data.contains("Player") || data.contains("singleplayer_uuid"));
        assertEquals(3, data.getIntOr("GameType", 0));
        // A last y of 300 is clamped down to a spawn y of 250.
        assertEquals(250, spawnY(preview));
        assertEquals("near", Files.readString(near));
        // Region 5.5 lies beyond view distance 10 and is not copied.
        assertFalse(Files.exists(preview.resolve(REGION + "r.5.5.mca")), "beyond the view distance");
        assertEquals("W|incremental-v4-mc26", Files.readString(preview.resolve(".lm_ready")));

        // The file key identifies the file on disk, so an unchanged key after the second prepare
        // shows r.0.0 was kept rather than rewritten.
        Object copied = Files.readAttributes(near, BasicFileAttributes.class).fileKey();
        // A region copy with no counterpart in W, which the next prepare must remove.
        Files.writeString(preview.resolve(REGION + "r.-1.-1.mca"), "stale");
        PreviewWorld.prepare(game, profile("W", 10));
        assertEquals(copied, Files.readAttributes(near, BasicFileAttributes.class).fileKey(), "not copied again");
        assertFalse(Files.exists(preview.resolve(REGION + "r.-1.-1.mca")), "stale copies go");
        // A last y of 10 is raised to a spawn y of 80.
        assertEquals(80, spawnY(preview));

        world(game, "V");
        PreviewWorld.prepare(game, profile("V", 64));
        // Switching the source to V rebuilds the copy and its ready marker.
        assertTrue(Files.readString(preview.resolve(".lm_ready")).startsWith("V|"), "another source: rebuilt");
    }

    @Test
    void prepareRefusesUnsafeForeignOrIncompleteSources(@TempDir Path game) throws IOException {
        world(game, "W");
        // An id escaping saves, the preview's own folder and a missing world are each refused.
        for (String id : new String[]{"../W", "livingmenu_preview", "missing"})
            assertThrows(IOException.class, () -> PreviewWorld.prepare(game, profile(id, 64)), id);
        Path noGen = world(game, "NoGen");
        // Without world_gen_settings.dat the source is incomplete.
        Files.delete(noGen.resolve("data/minecraft/world_gen_settings.dat"));
        assertThrows(IOException.class, () -> PreviewWorld.prepare(game, profile("NoGen", 64)));
        Path bare = world(game, "Bare");
        Files.delete(bare.resolve(REGION + "r.0.0.mca"));
        // With r.0.0 gone no region near (10, 10) remains, and the message says no region was
        // copied.
        assertEquals("aucune région copiée", assertThrows(IOException.class, () -> PreviewWorld.prepare(game, profile("Bare", 64))).getMessage());
        Path preview = game.resolve("saves/livingmenu_preview");
        // The failed prepare leaves no ready marker.
        assertFalse(Files.exists(preview.resolve(".lm_ready")), "no marker");
        // Removing the ownership marker and adding a user file makes the folder foreign; prepare
        // refuses it and leaves notes.txt in place.
        Files.delete(preview.resolve(".lm_owned"));
        Files.writeString(preview.resolve("notes.txt"), "mine");
        assertThrows(IOException.class, () -> PreviewWorld.prepare(game, profile("W", 64)), "a foreign folder");
        assertTrue(Files.exists(preview.resolve("notes.txt")));
    }
}
