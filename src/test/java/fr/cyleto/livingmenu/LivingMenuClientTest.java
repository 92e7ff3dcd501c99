/*
 * Starts the game, opens the classic title and checks the start-up log. The applied-mixin count
 * must equal the client list in livingmenu.mixins.json. The mod's load message must come before
 * the loading overlay, and that overlay must later clear. The test also checks the screen order,
 * the "Menu moderne" button, the written config file and a clean stop.
 */
package fr.cyleto.livingmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1 (issue 3): the start applies every mixin, initialises the mod, and the vanilla title offers "Menu moderne". */
class LivingMenuClientTest {
    @Test
    void startAppliesEveryMixinAndTheVanillaTitleHoldsTheModernMenuButton(@TempDir Path dir) throws Exception {
        // The expected count is read from the resources file, relative to the working directory,
        // so a new client mixin listed there changes the expectation too.
        int mixins = JsonParser.parseString(Files.readString(Path.of("src/main/resources/livingmenu.mixins.json")))
                .getAsJsonObject().getAsJsonArray("client").size();
        String out = GameRun.play(dir, "wait 20", "clickon Menu classique", "screen");
        assertTrue(out.contains("all " + mixins + " mixins applied"), out);
        assertTrue(out.indexOf("Living Menu chargé.") < out.indexOf("Overlay: LoadingOverlay"), out);
        assertTrue(out.indexOf("Overlay: LoadingOverlay") < out.indexOf("Overlay: none"), out);
        assertEquals(List.of("LivingTitleScreen", "TitleScreen"), GameRun.screens(out));
        assertTrue(out.contains("Button \"Menu moderne\""), out);
        assertTrue(Files.isRegularFile(dir.resolve("config/livingmenu.json")));
        assertTrue(out.contains("Stopping!"), out);
    }
}
