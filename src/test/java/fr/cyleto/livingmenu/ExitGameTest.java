/*
 * Runs full game sessions, most of them starting with a world created through the menus. It checks
 * the layouts of the multiplayer and pause pages and the save-and-quit exit: the camera pulls back
 * from the player while a black fill grows, the game disconnects once, and a return backdrop fades
 * on the title. It also checks the paths that skip that exit: a kick, and the plain pause screen
 * when modernUi is off. The console output is sliced at screen headers and read with regexes.
 */
package fr.cyleto.livingmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17, 18 and 24: pause and multiplayer pages, the exit transition and its per-frame clock. */
class ExitGameTest {
    /** A new world made through the menus, the player placed at eye 10 71.62 -5 looking west (yaw 90). */
    private static final String[] WORLD = {"clickon Jouer en solo", "clickon Créer", "wait 3", "clickon Saisir le nom",
            "type Essai", "clickon Créer le nouveau", "wait 30", "/tp 10 70 -5 90 10", "wait 1"};
    /**
     * Captures the camera's three coordinates from a dump line. The trailing space ends the third
     * group before the next field.
     */
    private static final Pattern CAMERA = Pattern.compile("Camera: (\\S+) (\\S+) (\\S+) ");
    /**
     * Matches a full-screen black fill. Group 1 is its first colour byte in hex, read as the
     * blackout's alpha from 00 to FF.
     */
    private static final Pattern BLACKOUT = Pattern.compile("fill 0,0 640x360 #(\\p{XDigit}{2})000000");
    /**
     * The disconnect line logged when a quit leaves the world. Counting it shows how many times
     * the quit ran.
     */
    private static final String QUIT = "Connexion fermée : multiplayer.status.quitting";

    /**
     * Puts the WORLD steps first, so the extra lines start in game with the player at the known
     * eye position and facing.
     */
    private static String play(Path dir, String... lines) throws Exception {
        return GameRun.play(dir, Stream.concat(Stream.of(WORLD), Stream.of(lines)).toArray(String[]::new));
    }

    /** The output from the last occurrence of the marker on. */
    private static String last(String out, String marker) { return out.substring(out.lastIndexOf(marker)); }

    /** What happened in the game before it was stopped (the preview closes after that). */
    private static String beforeStop(String out) { return out.substring(0, out.indexOf("Stopping!")); }

    /**
     * A split limit of -1 keeps trailing empty pieces, so n occurrences always give n + 1 pieces.
     * For example, "aXbX" split on X gives a, b and "", so the count is 2.
     */
    private static int count(String text, String part) { return text.split(Pattern.quote(part), -1).length - 1; }

    /**
     * Fails with the whole dump as the message when no camera line is present, instead of failing
     * later on a null matcher result.
     */
    private static double[] camera(String dump) {
        Matcher m = CAMERA.matcher(dump);
        // The first Camera line in the dump is the one used.
        assertTrue(m.find(), dump);
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    @Test
    void pauseAndMultiplayerPagesAdoptTheVanillaWidgets(@TempDir Path dir) throws Exception {
        // Two Ajouter clicks give the two server rows checked below. The page is dumped at
        // 500x300, then the window goes back to 640x360 before the world steps.
        List<String> lines = new ArrayList<>(List.of("clickon Multijoueur", "clickon Ajouter", "clickon Ajouter",
                "size 500 300", "screen", "clickon Retour", "size 640 360"));
        lines.addAll(List.of(WORLD));
        lines.addAll(List.of("key 41", "screen"));
        String out = GameRun.play(dir, lines.toArray(String[]::new));
        // Keeps only the multiplayer page's own dump, up to the first Clicking line after it.
        String mp = last(out, "Screen: MenuPage \"Jouer en multijoueur\" 500x300").split("Clicking")[0];
        // the list fills the content area beside the buttons; its 305 px rows are capped to the list width less 16
        assertTrue(mp.contains("ServerSelectionList \"\" 180,64 306x222"), mp);
        // Server rows sit 36 px apart, at y 71 and then 107.
        assertTrue(mp.contains("192,71 Serveur Minecraft 1") && mp.contains("192,107 Serveur Minecraft 2"), mp);
        assertTrue(mp.contains("Button \"Rejoindre le serveur\" 16,64 142x27") && mp.contains("Button \"Retour\" 16,128 142x27"), mp);
        assertTrue(mp.contains("18,18 Multijoueur") && mp.contains("186,18 Vos serveurs"), mp);

        // The last pause-page dump, taken after key 41 in game.
        String pause = last(out, "Screen: MenuPage \"Menu du jeu\" 640x360");
        assertTrue(pause.contains("Button \"Sauvegarder et quitter\" 16,128 218x27"), pause);
        assertTrue(pause.contains("18,18 Pause") && pause.contains("Prenez une pause"), pause);
        assertFalse(pause.contains("[1] [2]"), "the HUD is not drawn behind the pause page");
    }

    @Test
    void saveAndQuitPullsTheCameraBackThenDisconnectsOnceAndFadesTheBackdrop(@TempDir Path dir) throws Exception {
        // One dump and draw list per frame for 60 frames, then a final one 80 waits later, well
        // after the pull-back should have ended.
        List<String> lines = new ArrayList<>(List.of("key 41", "clickon Sauvegarder"));
        for (int i = 0; i < 60; i++) lines.addAll(List.of("wait 1", "screen", "draws"));
        lines.addAll(List.of("wait 80", "screen", "draws"));
        String out = play(dir, lines.toArray(String[]::new));

        // Both the distance and the alpha start at 0, and each frame may only raise them.
        double last = 0, alpha = 0;
        double[] end = null;
        // Each piece after the split starts at one ExitScreen frame. Cutting at the next header
        // that is not ExitScreen keeps just that frame's lines.
        for (String dump : out.split("Screen: ExitScreen \"Retour au menu\" 640x360")) {
            String frame = dump.split("Screen: (?!ExitScreen)")[0];
            // Pieces without a camera line, such as the output before the first exit frame, are
            // skipped.
            if (!frame.contains("Camera: ")) continue;
            end = camera(frame);
            // Distance in x and y from the eye at 10, 71.62. The z coordinate is checked on its
            // own to stay at -5.
            double away = Math.hypot(end[0] - 10, end[1] - 71.62);
            assertTrue(away >= last, "the camera moves away from the eye");
            last = away;
            Matcher m = BLACKOUT.matcher(frame);
            if (m.find()) {
                assertTrue(Integer.parseInt(m.group(1), 16) >= alpha, "the blackout grows");
                alpha = Integer.parseInt(m.group(1), 16);
            }
        }
        // The player faces yaw 90, so behind means +x: 10 + 9 = 19, and 71.62 + 3 = 74.62 above.
        assertEquals(19, end[0], 0.05, "9 blocks behind");
        assertEquals(74.62, end[1], 0.05, "3 above");
        assertEquals(-5, end[2], 0.05);
        // The final blackout must reach full coverage, FF.
        assertEquals(0xFF, alpha);

        // From the first ExitScreen header up to Stopping!, which is what the game did from the
        // exit on.
        String game = beforeStop(out).substring(out.indexOf("Screen: ExitScreen"));
        assertEquals(1, count(game, QUIT), "one native disconnect");
        // The game's own message screen must come before the living title.
        assertTrue(game.indexOf("Screen: GenericMessageScreen") < game.indexOf("Screen: LivingTitleScreen"));
        String title = game.substring(game.indexOf("Screen: LivingTitleScreen"));
        // On the title, a return_world_<n> texture first covers the full 640x360 with a white
        // tint.
        assertTrue(Pattern.compile("return_world_\\d+ 0,0 640x360 .*#FFFFFFFF").matcher(title).find(), "the backdrop is drawn");
        // The last title frame no longer draws the backdrop and reports no textures held.
        String faded = last(title, "Screen: LivingTitleScreen \"Living Menu\" 640x360");
        assertFalse(faded.contains("return_world"), "then faded out");
        assertTrue(faded.contains("Textures: 0"), "and its texture released");
    }

    @Test
    void nativePathsQuitAtOnce(@TempDir Path dir) throws Exception {
        // another reason than the quit message: the kick leaves at once even from the pause page
        String kicked = beforeStop(play(dir, "key 41", "/kick @s Bye", "wait 1"));
        // The kick message and a direct landing on the living title, with no exit transition.
        assertTrue(kicked.contains("Connexion fermée : Bye") && kicked.contains("Screen: LivingTitleScreen"), kicked);
        assertFalse(kicked.contains("ExitScreen") || kicked.contains(QUIT), kicked);

        // A second game directory whose config sets modernUi to false, so the plain PauseScreen
        // handles save-and-quit.
        Path classic = dir.resolve("classic");
        Files.createDirectories(classic.resolve("config"));
        Files.writeString(classic.resolve("config/livingmenu.json"), "{\"modernUi\": false}");
        String out = beforeStop(play(classic, "key 41", "clickon Sauvegarder"));
        String quit = out.substring(out.indexOf("Screen: PauseScreen"));
        assertTrue(quit.contains("Sauvegarder et quitter") && quit.contains("Screen: GenericMessageScreen"), quit);
        assertFalse(quit.contains("ExitScreen"), quit);
        // Even without the mod's exit, the quit runs exactly once.
        assertEquals(1, count(quit, QUIT));
    }

    @Test
    void exitClockAdvancesWithFramesUntilAKickCancelsIt(@TempDir Path dir) throws Exception {
        // The kick arrives 24 frames into the exit, and one more frame is dumped after it.
        String out = play(dir, "key 41", "clickon Sauvegarder", "wait 24", "screen", "draws", "/kick @s Fin", "wait 1",
                "screen", "draws");
        String mid = last(out, "Screen: ExitScreen \"Retour au menu\" 640x360");
        double[] cam = camera(mid);
        // Camera x runs from 10 to 19. A value strictly between 11 and 18 shows it moved with the
        // frames but had not finished.
        assertTrue(cam[0] > 11 && cam[0] < 18, "about half way back after 24 frames: " + cam[0]);
        Matcher m = BLACKOUT.matcher(mid);
        // The blackout alpha must lie strictly between 0x10 and 0xF0: under way but not complete.
        assertTrue(m.find() && Integer.parseInt(m.group(1), 16) > 0x10 && Integer.parseInt(m.group(1), 16) < 0xF0, mid);

        String game = beforeStop(out);
        assertTrue(game.contains("Connexion fermée : Fin"), game);
        assertEquals(0, count(game, QUIT), "the cancelled exit never runs its quit");
        // The last title frame after the kick.
        String title = last(game, "Screen: LivingTitleScreen \"Living Menu\" 640x360");
        assertFalse(title.contains("return_world"), "no return backdrop");
        assertTrue(title.contains("Textures: 0"), "the capture is released at the next frame");
    }
}
