/*
 * Checks, through a full game start driven by GameRun.play, that a hand-written livingmenu.json
 * under config comes back rewritten with out-of-range values pulled into range and a missing key
 * filled in. It also checks that a file that is not JSON still lets the start reach the title
 * screen. Each case writes its file into its own game directory, so the two starts share no
 * config.
 */
package fr.cyleto.livingmenu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.cyleto.livingmenu.GameRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 2: the config the start finds is rewritten normalised; an unreadable one does not stop the start. */
class ConfigStartTest {
    /**
     * Creates dir/config if needed and overwrites livingmenu.json there with the given text,
     * returning the file so the caller can read back what the start wrote.
     */
    private static Path config(Path dir, String json) throws Exception {
        Path file = Files.createDirectories(dir.resolve("config")).resolve("livingmenu.json");
        Files.writeString(file, json);
        return file;
    }

    @Test
    void handEditedConfigIsNormalisedAtStartAndAnUnreadableOneIsSurvived(@TempDir Path dir) throws Exception {
        // fpsCap 500 is expected back as 240, the unknown theme NEON as forest, uiVolume 3 as 1.0
        // and view distance 1 as 4; modernUi is absent here, so finding it true shows the start
        // adds it.
        Path file = config(dir.resolve("edited"), "{\"fpsCap\": 500, \"menuTheme\": \"NEON\", \"uiVolume\": 3, \"previewViewDistance\": 1}");
        GameRun.play(dir.resolve("edited"));
        JsonObject c = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(List.of(240, "forest", 1.0, 4, true), List.of(c.get("fpsCap").getAsInt(), c.get("menuTheme").getAsString(),
                c.get("uiVolume").getAsDouble(), c.get("previewViewDistance").getAsInt(), c.get("modernUi").getAsBoolean()));

        config(dir.resolve("broken"), "{ not json");
        // A separate game directory: despite the unreadable config, the only screen reported is
        // LivingTitleScreen.
        assertEquals(List.of("LivingTitleScreen"), GameRun.screens(GameRun.play(dir.resolve("broken"), "wait 2")));
    }
}
