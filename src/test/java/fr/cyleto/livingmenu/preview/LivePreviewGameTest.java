/*
 * Plays a world named Alpha once through the French menus, keeping the log, then replays copies of
 * that game directory. The copies check the title intro film, the live preview world built from
 * Alpha, the fallback when that preview cannot be prepared, the region warm-up on leaving, and
 * thumbnails. Assertions read the text GameRun.play returns; splitting it on the title dump header
 * makes dumps[1] the first dump. Each copy leaves out the preview folder and thumbnails, so every
 * case builds its own.
 */
package fr.cyleto.livingmenu.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fr.cyleto.livingmenu.GameRun;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.storage.LevelData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6, 8, 9, 10 from the start, on a world "Alpha" played through the menus. */
class LivePreviewGameTest {
    /**
     * slf4j simple logger property for the livingmenu category; it is set to debug only around the
     * Alpha run, whose output playLog keeps.
     */
    private static final String DEBUG = "org.slf4j.simpleLogger.log.livingmenu";
    /**
     * Header line of a screen dump of the custom title at 640x360; splitting output on it
     * separates the dumps.
     */
    private static final String TITLE = "Screen: LivingTitleScreen \"Living Menu\" 640x360";
    @TempDir static Path tmp;
    /**
     * Game directory of the Alpha run; each case works on a copy, so no case sees another's
     * changes.
     */
    static Path played;
    static String playLog;

    @BeforeAll
    static void playAlpha() throws Exception {
        played = tmp.resolve("played");
        System.setProperty(DEBUG, "debug");
        try {
            // Creates Alpha through the singleplayer menus, teleports to (100, 70, 100) and places
            // a plank, then jumps to (-300, 80, 40) so the profile holds two distant spots, and
            // saves and quits.
            playLog = GameRun.play(played, "clickon Jouer en solo", "wait 5", "clickon Créer", "wait 10", "clickon Saisir",
                    "type Alpha", "clickon Créer le nouveau monde", "wait 40", "/tp 100 70 100",
                    "/setblock 101 70 100 oak_planks", "wait 100", "/tp -300 80 40", "wait 100", "key 41", "wait 2",
                    "clickon Sauvegarder et quitter", "wait 40");
        } finally {
            // Cleared in finally so later runs in this JVM fall back to the default log level even
            // if the play fails.
            System.clearProperty(DEBUG);
        }
    }

    /** A copy of the played directory without its preview copy and thumbnails. */
    static Path copy(String name) throws Exception {
        Path to = tmp.resolve(name);
        try (Stream<Path> files = Files.walk(played)) {
            for (Path p : files.toList()) {
                String rel = played.relativize(p).toString();
                // Matching is by substring on the relative path, so any file or folder whose path
                // mentions livingmenu_preview or thumbs is left out.
                if (rel.contains("livingmenu_preview") || rel.contains("thumbs")) continue;
                // Files.walk lists a folder before its contents, so each parent exists by the time
                // its files are copied.
                if (Files.isDirectory(p)) Files.createDirectories(to.resolve(rel));
                else Files.copy(p, to.resolve(rel));
            }
        }
        return to;
    }

    @Test
    void introWaitsForTheCameraPlaysItsFilmAndSpaceSkipsIt() throws Exception {
        // Dumps the screen while waiting, during the film and after key 44, then opens the classic
        // menu and dumps it.
        String out = GameRun.play(copy("intro"), "wait 2", "screen", "wait 80", "screen", "key 44", "wait 2", "screen",
                "clickon Menu classique", "wait 5", "screen");
        String[] dumps = out.split(Pattern.quote(TITLE));
        // First dump: the world is still being prepared.
        assertTrue(dumps[1].contains("Préparation de votre monde"), dumps[1]);
        Matcher fov = Pattern.compile("fov ([\\d.]+) entity Marker").matcher(dumps[2]);
        // During the film the camera is a Marker entity with a field of view above 70, and the
        // skip hint shows.
        assertTrue(dumps[2].contains("Espace pour passer") && fov.find() && Double.parseDouble(fov.group(1)) > 70, dumps[2]);
        // After the skip the hint is gone and the Continue button for Alpha is visible and active
        // at 28,84.
        assertTrue(dumps[3].contains("Dernier monde") && !dumps[3].contains("Espace pour passer")
                && dumps[3].contains("\"Continuer. Alpha\" 28,84 206x44 visible active"), dumps[3]);
        // Menu classique stops the running preview.
        String classic = out.substring(out.lastIndexOf("Screen: TitleScreen"));
        // The classic TitleScreen runs at frame limit 120, and the preview world has been closed.
        assertTrue(classic.contains("Frame limit: 120") && out.contains("Monde livingmenu_preview fermé"), out);
    }

    @Test
    void livePreviewIsPreparedOpenedConfiguredFilmedThenLeftIntoTheWorld() throws Exception {
        Path dir = copy("preview");
        // Skips to the film with key 44, dumps three screens spaced by waits, then presses
        // Continuer and dumps once more.
        String out = GameRun.play(dir, "wait 60", "key 44", "screen", "wait 40", "screen", "wait 60", "screen", "clickon Continuer", "wait 60", "screen");
        Path preview = dir.resolve("saves/livingmenu_preview");
        // Reads the Data compound of the preview's level.dat to see what preparation wrote.
        CompoundTag data = NbtIo.readCompressed(preview.resolve("level.dat"), NbtAccounter.unlimitedHeap()).getCompoundOrEmpty("Data");
        assertFalse(data.contains("Player") || data.contains("singleplayer_uuid"), "never saved over: " + data);
        // GameType 3 is spectator, matching the Spectateur line in the log.
        assertEquals(3, data.getIntOr("GameType", 0));
        assertEquals(104, data.read("spawn", LevelData.RespawnData.CODEC).orElseThrow().pos().getY());
        // Regions are 512 blocks wide, so the last position at x -300, z 40 lies in r.-1.0;
        // r.-1.-1 is a neighbour that is also copied.
        String region = "dimensions/minecraft/overworld/region/r.-1.";
        for (String f : new String[]{"data/minecraft/world_gen_settings.dat", ".lm_owned", ".lm_files.properties", region + "0.mca", region + "-1.mca"})
            assertTrue(Files.isRegularFile(preview.resolve(f)), f);
        // The ready marker holds the source id and a copy-format tag.
        assertEquals("Alpha|incremental-v4-mc26", Files.readString(preview.resolve(".lm_ready")));
        for (String line : new String[]{"pour « Alpha » (livingmenu_preview)", "Le jeu est figé", "en mode Spectateur",
                "Heure réglée", "Météo : clear", "Distance de simulation du serveur : 2", "(Spectateur)"})
            assertTrue(out.contains(line), line);
        // The marker camera flies; the player is sent above it.
        String[] dumps = out.split(Pattern.quote(TITLE));
        // Regex for the camera line while filming: a Marker entity, HUD hidden and frame limit 60.
        String camera = "Camera: [^\\n]+ entity Marker\\s+HUD: hidden\\s+Frame limit: 60";
        assertTrue(dumps[1].contains(" · zone 1/"), "the shot is captioned: " + dumps[1]);
        Matcher a = Pattern.compile(camera).matcher(dumps[2]), b = Pattern.compile(camera).matcher(dumps[3]);
        // Two dumps taken later and later must show different camera lines, so the camera moved;
        // some logged position also carries 400.00.
        assertTrue(a.find() && b.find() && !a.group().equals(b.group()) && out.contains(", 400.00, "), out);
        // Continuer: the preview closes unsaved, Alpha is joined.
        String left = out.substring(out.indexOf("Clicking Button \"Continuer"));
        // The preview world closes before Alpha is joined.
        assertTrue(left.indexOf("Monde livingmenu_preview fermé") < left.indexOf("pour « Alpha » (Alpha)"), left);
        assertTrue(left.contains("(Survie)") && left.contains("HUD: shown") && left.contains("Frame limit: 120"), left);
        assertEquals(out.indexOf("sauvegardé"), out.lastIndexOf("sauvegardé"), "only Alpha is saved, at quit");
    }

    @Test
    void previewPreparationFailureLeavesAUsableTitle() throws Exception {
        Path dir = copy("failure");
        // Deleting all of Alpha's overworld region files leaves preparation nothing to copy.
        try (Stream<Path> regions = Files.list(dir.resolve("saves/Alpha/dimensions/minecraft/overworld/region"))) {
            for (Path r : regions.toList()) Files.delete(r);
        }
        String out = GameRun.play(dir, "wait 40", "screen");
        // The failure reason is logged, and no world is opened as the preview.
        assertTrue(out.contains("cinématique désactivée, retour au menu classique : préparation : aucune région copiée")
                && !out.contains("(livingmenu_preview)"), out);
        // The singleplayer button stays visible and active at 28,132.
        assertTrue(out.contains("\"Jouer en solo. Explorer vos mondes\" 28,132 206x36 visible active"), out);
    }

    @Test
    void leavingAPlayedWorldWarmsItsNearestRegions() {
        // The Alpha run's log reports how many bytes of region files were read ahead on leaving;
        // the count must be positive.
        Matcher warmed = Pattern.compile("retour préparé : (\\d+) octets en cache").matcher(playLog);
        assertTrue(warmed.find() && Long.parseLong(warmed.group(1)) > 0, playLog);
    }

    @Test
    void thumbnailIsCapturedThenUsedByTheCardAndTheWorldList() throws Exception {
        Path dir = copy("thumbs");
        // A long film run so a thumbnail gets taken, then draw calls are listed on the title and
        // again in the world list.
        String out = GameRun.play(dir, "wait 60", "key 44", "wait 200", "draws", "clickon Jouer en solo", "wait 5", "draws");
        Path png;
        try (Stream<Path> files = Files.list(dir.resolve("config/livingmenu/thumbs"))) {
            png = files.filter(p -> p.toString().endsWith(".png")).findFirst().orElseThrow();
        }
        // A sidecar file next to the PNG records the capture size and that the source limited it.
        assertEquals("1920x1080, source limited", Files.readString(Path.of(png + ".sharp-v3-1080p")).strip());
        // The profile shares the thumbnail's file name with a .json extension, and its thumbStamp
        // must equal updatedAt.
        Path profile = dir.resolve("config/livingmenu/profiles").resolve(png.getFileName().toString().replace(".png", ".json"));
        JsonObject json = JsonParser.parseString(Files.readString(profile)).getAsJsonObject();
        assertEquals(json.get("updatedAt").getAsLong(), json.get("thumbStamp").getAsLong());
        int list = out.indexOf("Clicking Button \"Jouer en solo");
        String blit = "gui_textured livingmenu:thumb_";
        // The thumbnail texture is drawn both before and after opening the world list, and the
        // output mentions a 960x540 size.
        assertTrue(out.substring(0, list).contains(blit) && out.substring(list).contains(blit) && out.contains("of 960x540"), out);
    }
}
