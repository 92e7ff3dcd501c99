/*
 * Plays scripted game sessions and checks what they print: widget dumps from the screen command,
 * draw records, texture registration and release, sounds, and the saved options file. Each test
 * starts from its own temporary game directory, sometimes seeded with a config or a world save.
 * The assertions name exact positions, sizes and colours, so layout or skin changes show here
 * first. dumps() splits the log into the widget lists of successive screen commands.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.GameRun;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 14, 15, 20, 21, 24 played through the game's start. */
class PagesGameTest {

    /** The widget lists printed by each "screen", in order. */
    private static String[] dumps(String out) {
        // The text before the first Widgets: marker is not a dump, which is why the array is one
        // shorter and filling starts at index 1. Each dump is cut at the first Frame limit that
        // follows it.
        String[] parts = out.split("Widgets:");
        String[] dumps = new String[parts.length - 1];
        for (int i = 1; i < parts.length; i++) dumps[i - 1] = parts[i].split("Frame limit")[0];
        return dumps;
    }

    @Test
    void settingsPageAdoptsVideoControlsSearchesScrollsAndSaves(@TempDir Path dir) throws Exception {
        // Synchro is clicked once. A click at 540,26 and typing dist give the first dump, and
        // adding zzz gives the second. Seven key 42 presses and one wheel step down give the
        // third.
        String out = GameRun.play(dir, "clickon Options", "clickon Graphismes", "clickon Synchro", "click 540 26",
                "type dist", "screen", "type zzz", "screen", "key 42", "key 42", "key 42", "key 42", "key 42",
                "key 42", "key 42", "scroll 400 200 -1", "screen", "clickon Audio", "clickon Retour", "clickon Graphismes", "click 230 212", "screen");
        String[] d = dumps(out);
        assertTrue(d[0].contains("Button \"Vue générale\" 12,48") && d[0].contains("Button \"Accessibilité\" 12,160")
                && d[0].contains("Button \"Terminé\" 184,334 440x20"), d[0]);
        assertTrue(d[0].contains("Distance d'affichage : 12 chunks\" 184,68 430x36 visible"), d[0]);
        // Rows below the visible area still appear in the dump, marked hidden.
        assertTrue(d[0].contains("Luminosité : 50%\" 184,236 430x36 hidden"), d[0]);
        assertFalse(d[0].contains("Aucun réglage trouvé"));
        // With zzz added the filter matches nothing, and the empty message is drawn at 184,80.
        assertTrue(d[1].contains("184,80 Aucun réglage trouvé"), d[1]);
        // One wheel step moves the rows up by 42 (68 to 26), which is a 36 px row plus 6. That
        // hides the first row and shows the second.
        assertTrue(d[2].contains("Distance d'affichage : 12 chunks\" 184,26 430x36 hidden")
                && d[2].contains("Distance de simulation : 12 chunks\" 184,68 430x36 visible"), d[2]);
        assertTrue(d[2].contains("Synchro verticale: Désactivé"), "one click, one change");
        int audio = out.indexOf("Screen: SettingsPage \"Musique et sons\"");
        // A LivingOptionsScreen must come after the audio page, so Retour on that page goes back
        // to the hub.
        assertTrue(audio > 0 && out.indexOf("Screen: LivingOptionsScreen", audio) > 0, out);
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("enableVsync:false"));
        // The click replay through the video screen applies the new GUI scale to the window and the page.
        assertTrue(out.contains("VideoSettingsScreen - Taille de l'interface : 1")
                && out.contains("Screen: SettingsPage \"Graphismes\" 1920x1080"), out);
    }

    @Test
    void keybindPageSearchesRebindsAndResets(@TempDir Path dir) throws Exception {
        // Typing saut narrows the list to Sauter. A key press then rebinds it, and Réinitialiser
        // undoes the rebinding.
        String out = GameRun.play(dir, "clickon Options", "clickon Commandes", "clickon Touches", "click 540 27",
                "type saut", "screen", "clickon Espace", "key 10", "screen", "clickon Réinitialiser", "screen");
        assertTrue(out.contains("Screen: KeybindPage \"Raccourcis clavier\""), out);
        String[] d = dumps(out);
        // The W row keeps its slot at 28,79 but is hidden by the search, so filtered rows stay
        // laid out rather than removed.
        assertTrue(d[0].contains("28,63 Sauter") && d[0].contains("Button \"Espace\" 28,79 502x20 visible")
                && d[0].contains("Button \"W\" 28,79 502x20 hidden"), d[0]);
        assertTrue(d[1].contains("Button \"G\" 28,79 502x20 visible active\n  Button \"Réinitialiser\" 536,79 76x20 visible active"), d[1]);
        // Once the binding is back to Espace, the reset button stays visible but becomes inactive.
        assertTrue(d[2].contains("Button \"Espace\" 28,79 502x20 visible active\n  Button \"Réinitialiser\" 536,79 76x20 visible inactive"), d[2]);
    }

    @Test
    void bootArtworkIsDrawnThenReleasedAndLeftOutWithoutModernUi(@TempDir Path dir) throws Exception {
        // Without a config file the boot overlay draws its artwork.
        String out = GameRun.play(dir.resolve("on"), "screen");
        // Photograph and wordmark drawn on a second stratum; vanilla's logo (alpha 0) and bar are hidden.
        assertTrue(Pattern.compile("Boot frame \\d+: fills \\d+, texts 0, blits 2, .*strata 2; textures 1").matcher(out).find(), out);
        assertTrue(out.contains("Registered texture livingmenu:cinematic/boot_still"), out);
        // Released with the overlay, after its fade-out.
        assertTrue(out.contains("Released texture livingmenu:cinematic/boot_still") && out.contains("Textures: 0"), out);

        Files.createDirectories(dir.resolve("off/config"));
        // With modernUi off the boot frame must show neither the artwork texture nor a second
        // stratum, only six fills and one blit.
        Files.writeString(dir.resolve("off/config/livingmenu.json"), "{\"modernUi\": false}");
        out = GameRun.play(dir.resolve("off"));
        assertFalse(out.contains("boot_still") || out.contains("strata 2"), out);
        assertTrue(out.contains("Boot frame 0: fills 6, texts 0, blits 1"), out);
    }

    @Test
    void vanillaWidgetsAreSkinnedAndClickWithTheModSound(@TempDir Path dir) throws Exception {
        String out = GameRun.play(dir, "clickon Options", "clickon Graphismes", "draws", "screen", "wait 3",
                "clickon Synchro", "clickon Vue générale", "clickon Langue", "draws", "size 640 480", "screen");
        // video is the log before the first CycleButton click, and language is the log from the
        // Langue page title onward.
        String video = out.substring(0, out.indexOf("Clicking CycleButton")), language = out.substring(out.indexOf("\"Langue\""));
        // Boolean cycle button: a switch beside its name; sliders: label left, accent track.
        assertTrue(video.contains("  193,291 Synchro verticale\n") && video.contains("  193,77 Distance d'affichage"), video);
        assertTrue(video.contains("fill 576,289 30x14") && video.contains("fill 193,99 412x2"), video);
        // Neither vanilla button plate colour may appear anywhere in the video page's draws.
        assertFalse(video.contains("#FF3C3C3C") || video.contains("#FF6E6E6E"), "no vanilla plate");
        // The page's scrollbar is drawn by Shapes.
        assertTrue(video.contains("element minecraft:pipeline/gui stratum 0 bounds 619,68 2x256"), video);
        // List background as glass, separators gone.
        assertTrue(language.contains("fill 184,68 440x256 #47A1B3A6") && !language.contains("#40FFFFFF"), language);
        // The language list stays whole, its rows narrowed to the list.
        assertTrue(language.contains("LanguageSelectionList \"\" 128,68 176x136 visible active rows 13 of width 160"), language);
        String click = out.substring(out.indexOf("Clicking CycleButton"));
        // The click is expected to play only the mod's sound; the vanilla click sound must appear
        // nowhere in the whole log.
        assertTrue(click.contains("Sound livingmenu:ui.click") && !out.contains("minecraft:ui.button.click"), click);
    }

    @Test
    void replacedThumbnailIsReleasedAtTheNextFrame(@TempDir Path dir) throws Exception {
        // A world named Alpha is seeded with a minimal level.dat and a 480x270 thumbnail. The
        // thumbnail's file name and texture key both use the hex hashCode of the world name.
        Path world = Files.createDirectories(dir.resolve("saves/Alpha"));
        CompoundTag data = new CompoundTag();
        data.putString("LevelName", "Alpha");
        CompoundTag root = new CompoundTag();
        root.put("Data", data);
        NbtIo.writeCompressed(root, world.resolve("level.dat"));
        Path thumbs = Files.createDirectories(dir.resolve("config/livingmenu/thumbs"));
        ImageIO.write(new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB), "png",
                thumbs.resolve("Alpha_" + Integer.toHexString("Alpha".hashCode()) + ".png").toFile());
        // A larger window asks for a sharper thumbnail: the old texture is retired, then released.
        String out = GameRun.play(dir, "size 640 480", "clickon Jouer en solo", "wait 20", "size 1920 1080", "wait 2", "screen");
        String key = "livingmenu:thumb_" + Integer.toHexString("Alpha".hashCode());
        // The texture suffix counts versions: _1 is registered first, then _2 when the window
        // grows, and _1 is released only after _2 exists.
        int second = out.indexOf("Registered texture " + key + "_2");
        assertTrue(out.indexOf("Registered texture " + key + "_1") < second && second > 0, out);
        assertTrue(out.indexOf("Released texture " + key + "_1") > second, out);
        // Exactly one Textures: 1 line is expected in the whole run.
        assertEquals(1, out.split("Textures: 1").length - 1, out);
    }
}
