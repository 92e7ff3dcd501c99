/*
 * Drives game sessions to check several things: the play-tracking profile written under
 * config/livingmenu/profiles, and the world list's sorting, search, selection and launch. It also
 * checks the world creation page's layout and scrolling, where the loading screens place their
 * text, and that the HUD and play time stop behind menu pages. Some runs prepare save folders with
 * NbtIo before launch. Results come from the console dumps and the profile JSON.
 */
package fr.cyleto.livingmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7, 11, 16, 19 and 22, each run through the game's start on its own game directory. */
class WorldsJobsTest {
    /** From the title: the world list, Créer, the name "Alpha", create. */
    private static final List<String> CREATE = List.of("clickon Jouer en solo", "wait 2", "clickon Créer", "wait 2",
            "clickon Saisir le nom", "type Alpha", "clickon Créer le nouveau");

    /**
     * Joins a shared prefix and extra lines into one console script.
     */
    private static String play(Path dir, List<String> first, String... more) throws Exception {
        List<String> lines = new ArrayList<>(first);
        lines.addAll(List.of(more));
        return GameRun.play(dir, lines.toArray(String[]::new));
    }

    /**
     * Reads the profile from the first file listed. With one world created there is a single
     * profile, named after the world with a hex suffix.
     */
    private static JsonObject profile(Path dir) throws Exception {
        try (Stream<Path> s = Files.list(dir.resolve("config/livingmenu/profiles"))) {
            Path file = s.toList().getFirst();
            assertTrue(file.getFileName().toString().matches("Alpha_[0-9a-f]+\\.json"), file.toString());
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        }
    }

    /**
     * Reads one numeric field of one cell; the key is a "x,z" cell coordinate.
     */
    private static float cell(JsonObject p, String key, String field) {
        return p.getAsJsonObject("cells").getAsJsonObject(key).get(field).getAsFloat();
    }

    @Test
    void playTrackingProfileAfterTwoSessions(@TempDir Path dir) throws Exception {
        // First session: the player stands inside a planks cube around 100,100, then moves to
        // -300,40, waiting 200 at each spot, and finally saves and quits.
        play(dir, CREATE, "wait 40", "/tp 100 70 100", "/fill 90 66 90 110 76 110 oak_planks", "wait 200",
                "/tp -300 80 40", "wait 200", "key 41", "clickon Sauvegarder");
        JsonObject p = profile(dir);
        assertEquals(1, p.get("sessions").getAsInt());
        assertTrue(p.get("totalSeconds").getAsInt() >= 20, p.toString());
        // Cells 3,3 and -10,1 hold the two spots, and each must have gathered at least 9 samples.
        assertTrue(cell(p, "3,3", "n") >= 9 && cell(p, "-10,1", "n") >= 9, "samples at both places");
        float dwell = cell(p, "3,3", "dwell"), built = cell(p, "3,3", "built");
        assertTrue(built > 0, "planks seen in their cell");
        // No blocks were placed at the second spot, so its built value stays at exactly 0.
        assertEquals(0f, cell(p, "-10,1", "built"));
        assertEquals(-300, p.get("lastX").getAsDouble());
        assertEquals(40, p.get("lastZ").getAsDouble());
        // The first shot sits at the last spot, x -300.
        var shots = p.getAsJsonArray("shots");
        assertTrue(shots.size() >= 3);
        assertEquals(-300, shots.get(0).getAsJsonObject().get("x").getAsDouble());

        // Second session through the menu's Continuer, once the preview and its intro let it be pressed.
        List<String> again = new ArrayList<>(Collections.nCopies(8, "wait 20\nclickon Continuer"));
        // Each line holds two commands joined by a newline, since GameRun joins lines with
        // newlines. Eight wait-and-click pairs give the preview time before Continuer can be
        // pressed.
        String out = play(dir, again, "wait 40");
        assertTrue(out.contains("Démarrage du serveur pour « Alpha » (Alpha)"), out);
        p = profile(dir);
        assertEquals(2, p.get("sessions").getAsInt());
        // Between the sessions, the cell's dwell is scaled by 0.92 and its built value by 0.97.
        assertEquals(dwell * 0.92f, cell(p, "3,3", "dwell"), 1e-4);
        assertEquals(built * 0.97f, cell(p, "3,3", "built"), 1e-4);
    }

    /**
     * Writes a compressed level.dat holding only a name, a last-played time and a game mode, which
     * is enough for the world list to show the entry.
     */
    private static void world(Path saves, String id, String name, long agoMs, int mode) throws Exception {
        CompoundTag data = new CompoundTag(), root = new CompoundTag();
        data.putString("LevelName", name);
        data.putLong("LastPlayed", System.currentTimeMillis() - agoMs);
        data.putInt("GameType", mode);
        root.put("Data", data);
        Files.createDirectories(saves.resolve(id));
        NbtIo.writeCompressed(root, saves.resolve(id).resolve("level.dat"));
    }

    @Test
    void worldListSearchSelectManageAndPlay(@TempDir Path dir) throws Exception {
        Path saves = dir.resolve("saves");
        // Alpha was played two days ago in mode 0 and Beta five minutes ago in mode 1. The
        // assertions show these modes as Survie and Créatif.
        world(saves, "Alpha", "Alpha", 2 * 86_400_000L, 0);
        world(saves, "Beta", "Beta", 300_000L, 1);
        // The livingmenu_preview folder must be hidden from the list. Gamma's level.dat is not
        // NBT, so it is listed as unavailable.
        world(saves, "livingmenu_preview", "Aperçu", 0, 3);
        Files.createDirectories(saves.resolve("Gamma"));
        Files.writeString(saves.resolve("Gamma/level.dat"), "abîmé");
        // Dumps are taken on opening, after typing ALP and after typing zzz. Two clicks at 300,90
        // twenty waits apart select a row without playing it. Gérer and two Retour clicks lead
        // back to the title. Two quick clicks at 300,140 then play Alpha.
        String out = GameRun.play(dir, "clickon Jouer en solo", "wait 2", "screen",
                "click 400 34", "type ALP", "wait 1", "screen", "key 42", "key 42", "key 42", "type zzz", "wait 1", "screen",
                "key 42", "key 42", "key 42", "wait 1", "click 300 90", "wait 20", "click 300 90", "wait 1", "screen",
                "clickon Gérer", "wait 2", "clickon Retour", "wait 2", "clickon Retour", "wait 2",
                "clickon Jouer en solo", "wait 2", "click 300 140", "click 300 140", "wait 40");
        // Piece 0 is the output before the first list dump, and pieces 1 to 4 are the four dumps
        // in script order.
        String[] shots = out.split("Screen: LivingWorldSelectScreen \"Vos mondes\" 640x360");
        String all = shots[1], alp = shots[2], none = shots[3], chosen = shots[4];
        assertTrue(all.contains("3 mondes") && !all.contains("Aperçu"), all);
        // Sorting is newest first: Beta was played 5 minutes ago, Alpha 2 days ago.
        assertTrue(all.indexOf("Beta. Créatif") < all.indexOf("Alpha. Survie"), "newest first");
        assertTrue(all.contains("Créatif · il y a 5 min") && all.contains("Survie · il y a 2 jours"));
        // With no row selected, Jouer is shown but inactive.
        assertTrue(all.contains("Indisponible") && all.contains("Button \"Jouer\" 36,320 136x24 visible inactive"));
        assertTrue(alp.contains("1 monde  ·  filtre actif") && alp.contains("Alpha. Survie") && !alp.contains("Beta."), alp);
        assertTrue(none.contains("Aucun monde trouvé."), none);
        assertTrue(chosen.contains("Button \"Jouer\" 36,320 136x24 visible active"), "a click selects, a slow second one does not play");
        // Gérer opened the vanilla SelectWorldScreen. The title header followed directly by a
        // Clicking line shows the Retour clicks reached the title.
        assertTrue(out.contains("Screen: SelectWorldScreen") && out.contains("Screen: LivingTitleScreen \"Living Menu\"\nClicking"));
        assertTrue(out.contains("Partie rejointe : « Alpha »"), "a quick second click plays: " + out);
    }

    @Test
    void creationPageSidebarColumnFooterAndTabs(@TempDir Path dir) throws Exception {
        String out = GameRun.play(dir, "clickon Jouer en solo", "wait 2", "clickon Créer", "screen", "wait 2", "screen",
                "clickon Monde", "screen", "clickon Jeu", "size 400 200", "key 78", "screen", "scroll 200 100 1", "screen");
        // Splits at both loading and creation headers. Piece 1 is the loading screen, then come
        // the Jeu tab, the Monde tab, and the column at 400x200 scrolled down and back up.
        String[] s = out.split("Screen: (WorldCreationLoadingScreen|CreationPage) \"[^\"]+\" \\d+x\\d+");
        assertTrue(s[1].contains("24,299 Préparation des paramètres…"), s[1]);
        String jeu = s[2], monde = s[3], down = s[4], up = s[5];
        // The tab buttons stand 32 px apart in the sidebar at x 14.
        for (String tab : new String[] {"Jeu\" 14,54", "Monde\" 14,86", "Plus\" 14,118"}) assertTrue(jeu.contains("Button \"" + tab + " 146x25"));
        assertTrue(jeu.contains("EditBox \"Saisir le nom du monde\" 184,81 432x24 visible"), jeu);
        assertTrue(jeu.contains("\"Créer le nouveau monde\" 184,333 217x21") && jeu.contains("\"Annuler\" 407,333 217x21"));
        // The Monde tab shows world-type settings and not the name field.
        assertTrue(monde.contains("\"Type de monde: Par défaut\" 184,68") && !monde.contains("Nom du monde"), monde);
        // 400x200: the column overflows by 33 px; N scrolls to the end, the wheel back to the top.
        assertTrue(down.contains("\"Nom du monde\" 128,27 248x12 hidden") && down.contains("\"Difficulté: Normale\" 128,102 248x24 visible"), down);
        assertTrue(down.contains("\"Annuler\" 259,173 125x21"), down);
        // Back at the top, the name label is visible again and the last row is pushed out of view.
        assertTrue(up.contains("\"Nom du monde\" 128,60 248x12 visible") && up.contains("commandes: Non\" 128,166 248x24 hidden"), up);
    }

    @Test
    void loadingScreensDrawnByLoadingSkin(@TempDir Path dir) throws Exception {
        List<String> lines = new ArrayList<>(List.of("clickon Jouer en solo", "wait 2", "clickon Gérer", "wait 2",
                "clickon Créer un nouveau", "screen", "wait 2", "clickon Saisir le nom", "type Alpha", "clickon Créer le nouveau", "screen"));
        // One dump per frame for thirty frames catches every creation and loading stage.
        lines.addAll(Collections.nCopies(30, "wait 1\nscreen"));
        String out = GameRun.play(dir, lines.toArray(String[]::new));
        // The skin writes the title at (24, h - 61) instead of the vanilla screens' centred lines.
        for (String t : new String[] {"Préparation de la création du monde…", "Création du monde\n  600,279 0 %",
                "Chargement du monde", "Chargement du terrain…"}) assertTrue(out.contains("  24,299 " + t), t + "\n" + out);
        // The vanilla percentage line must never be drawn.
        assertFalse(out.contains("Chargement du monde 0%"));
    }

    @Test
    void hudHiddenBehindPausePage(@TempDir Path dir) throws Exception {
        // The script dumps the screen in game, on the pause page and on options, then waits 100.
        String out = play(dir, CREATE, "wait 40", "screen", "key 41", "screen", "clickon Options", "screen", "wait 100");
        String hotbar = "[1] [2] [3]";
        int pause = out.indexOf("Screen: MenuPage \"Menu du jeu\" 640x360"), options = out.indexOf("Screen: LivingOptionsScreen");
        // The hotbar text shows up in the in-game dump before the pause page.
        assertTrue(out.substring(out.indexOf("Screen: none\nTexts:"), pause).contains(hotbar), out);
        // The hotbar text is missing from the pause page onwards.
        assertFalse(out.substring(pause, options).contains(hotbar));
        assertFalse(out.substring(options).contains(hotbar));
        // The 100 waits spent in menus add at most 2 seconds of play time.
        assertTrue(profile(dir).get("totalSeconds").getAsInt() <= 2, "the 5 s behind the menu pages are not play time");
    }
}
