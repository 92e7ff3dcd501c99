/*
 * Drives LMConfig.load and LMConfig.get directly on a temp directory. A first load writes
 * defaults, a load of hand-edited values clamps them in memory and rewrites the file, and a load
 * of broken JSON keeps what was already in memory. All steps share the static config, so their
 * order matters.
 */
package fr.cyleto.livingmenu.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LMConfigTest {

    @Test
    void loadWritesDefaultsThenNormalisesHandEditedValues(@TempDir Path dir) throws Exception {
        // No file exists yet, so load creates livingmenu.json with the defaults, fpsCap 60 among
        // them.
        LMConfig.load(dir);
        Path file = dir.resolve("livingmenu.json");
        assertTrue(Files.readString(file).contains("\"fpsCap\": 60"));

        // Every value here is either out of range or unknown, so each one must be corrected.
        Files.writeString(file, "{\"fpsCap\": 500, \"menuTheme\": \"NEON\", \"uiVolume\": 3, \"previewViewDistance\": 1}");
        LMConfig.load(dir);
        LMConfig c = LMConfig.get();
        assertEquals(240, c.fpsCap);
        assertEquals("forest", c.menuTheme);
        assertEquals(1.0f, c.uiVolume);
        assertEquals(4, c.previewViewDistance);
        assertTrue(Files.readString(file).contains("\"fpsCap\": 240"));

        // The last assertion relies on the 240 loaded just above still being held.
        Files.writeString(file, "{ not json");
        LMConfig.load(dir);
        assertEquals(240, LMConfig.get().fpsCap, "an unreadable file leaves the values in memory");
    }
}
