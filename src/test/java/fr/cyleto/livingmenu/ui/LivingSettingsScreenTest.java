/*
 * Checks the Living Menu settings screen in two ways. The first plays a game, clicks each card and
 * reads the widget dump and the saved livingmenu.json. The second builds the screen's entries
 * directly and runs their actions against a config loaded from a temporary directory. saved()
 * reduces the JSON file to the six values the cards control, in card order.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.cyleto.livingmenu.GameRun;
import fr.cyleto.livingmenu.config.LMConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 13: the Living Menu settings cards cycle their values, show them and save them to the config. */
class LivingSettingsScreenTest {
    private static List<Object> saved(Path file) throws Exception {
        // Gson's get returns null for an absent key, so a save that omits any of these keys fails
        // here with a NullPointerException, not an assertion.
        JsonObject c = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        return List.of(c.get("menuTheme").getAsString(), c.get("forceDaytime").getAsBoolean(), c.get("uiVolume").getAsDouble(),
                c.get("previewViewDistance").getAsInt(), c.get("fpsCap").getAsInt(), c.get("modernUi").getAsBoolean());
    }

    @Test
    void eachCardCyclesItsValueIntoTheConfigAndClassicStyleLeavesOptionsVanilla(@TempDir Path dir) throws Exception {
        // Couleur is clicked twice and every other card once. After the two Retour clicks, opening
        // Options again is expected to reach the vanilla OptionsScreen, because Style des menus
        // was switched to Classique.
        String out = GameRun.play(dir, "wait 20", "clickon Options", "clickon Living Menu", "clickon Couleur", "clickon Couleur",
                "clickon Plein jour", "clickon Sons du menu", "clickon Vue du", "clickon Fluidit", "clickon Style des menus", "screen",
                "clickon Retour", "clickon Retour", "clickon Options");
        assertTrue(out.contains("""
                  Button "Couleur du menu. Blanc" 184,74 214x54 visible active
                  Button "Plein jour. Désactivé" 406,74 214x54 visible active
                  Button "Sons du menu. 75 %" 184,136 214x54 visible active
                  Button "Vue du décor. 12 chunks" 406,136 214x54 visible active
                  Button "Fluidité. 90 FPS" 184,198 214x54 visible active
                  Button "Style des menus. Classique" 406,198 214x54 visible active
                """), out);
        // These values mirror the labels in the dump above: Blanc is white, Désactivé is false, 75
        // % is 0.75, and so on.
        assertEquals(List.of("white", false, 0.75, 12, 90, false), saved(dir.resolve("config/livingmenu.json")));
        assertEquals("OptionsScreen", GameRun.screens(out).getLast());
    }

    @Test
    void cyclesWrapAroundAtTheirEnds(@TempDir Path dir) throws Exception {
        // LMConfig is shared static state; loading from dir makes the card actions below save to
        // dir/livingmenu.json.
        LMConfig.load(dir);
        LMConfig c = LMConfig.get();
        // Each value starts where one more step wraps back to the start: ember goes to forest, 120
        // FPS to 30 and 16 chunks to 6. The volume card runs twice, taking 0.9 to 0 %.
        c.menuTheme = "ember"; c.uiVolume = 0.9f; c.previewViewDistance = 16; c.fpsCap = 120;
        // The screen gets a null parent and is never rendered; buildEntries alone fills entries,
        // which are then addressed by index.
        LivingSettingsScreen screen = new LivingSettingsScreen(null);
        screen.buildEntries();
        // Cards 1 and 5 are not run, so their Activé and Moderne values come from the config as
        // loaded.
        for (int card : new int[]{0, 2, 2, 3, 4}) screen.entries.get(card).action.run();
        assertEquals(List.of("Forêt", "Activé", "0 %", "6 chunks", "30 FPS", "Moderne"),
                screen.entries.stream().map(e -> e.description.get()).toList());
        assertEquals(List.of("forest", true, 0.0, 6, 30, true), saved(dir.resolve("livingmenu.json")));
        Files.writeString(dir.resolve("livingmenu.json"), "{}");
        LMConfig.load(dir); // back to the defaults for the tests that follow
    }
}
