package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.GameRun;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 23: menu sounds at the configured volume (uiVolume 0.4), one action sound per 100 ms. */
class FxTest {
    @Test
    void menuSoundsFollowTheVolumeAndActionsAreThrottled(@TempDir Path dir) throws Exception {
        Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("livingmenu.json"), "{\"uiVolume\": 0.4}");
        // the second of two quick clicks stays silent; the run also makes a world for the next one
        String[] first = GameRun.play(dir, "wait 20", "clickon Options", "wait 3", "clickon Living Menu", "wait 3", "clickon Plein jour",
                "clickon Plein jour", "key 41", "key 41", "clickon Jouer en solo", "clickon Créer", "wait 2",
                "clickon Créer le nouveau monde", "wait 40").split("Clicking");
        assertTrue(first[0].contains("Sound livingmenu:ui.arrival pitch=1.00 volume=0.06"), first[0]);
        assertTrue(first[3].contains("Sound livingmenu:ui.click pitch=1.00 volume=0.10"), first[3]);
        assertFalse(first[4].contains("ui.click"), first[4]);
        // with a world played, Continuer confirms; hovering Multijoueur ticks
        String out = GameRun.play(dir, "wait 5", "click 600 20", "wait 3", "release 131 190", "wait 1", "clickon Continuer");
        assertTrue(out.contains("Sound livingmenu:ui.hover pitch=1.06 volume=0.04"), out);
        assertTrue(out.contains("Sound livingmenu:ui.confirm pitch=1.00 volume=0.11"), out);
        assertFalse(out.contains("unknown soundEvent"), out);
    }
}
