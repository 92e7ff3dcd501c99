/*
 * Drives a real game session through GameRun.play with console commands and reads its log. From
 * that log it checks the order of screens reached from the options hub, the titles of the settings
 * pages it opens, and that Retour writes options.txt before the title screen comes back.
 * GameRun.screens turns the log into the list of screen names in the order they appeared.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.GameRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 12: the options hub's cards, paging key and wheel, "Toutes les options" once, Retour saving options. */
class LivingOptionsScreenTest {
    @Test
    void cardsOpenEachOptionsScreenAndRetourSaves(@TempDir Path dir) throws Exception {
        // at 320x240 the last row is hidden: the paging key shows it, the wheel brings the first row back
        String out = GameRun.play(dir, "wait 20", "clickon Options", "size 640 480", "key 78", "clickon Packs", "clickon Terminé",
                "scroll 160 120 1", "clickon Graphismes", "key 41", "clickon Audio", "key 41", "clickon Commandes", "clickon Touches",
                "key 41", "key 41", "clickon Langue", "key 41", "clickon Accessibilit", "key 41", "clickon Personnage", "key 41",
                "clickon Toutes les options", "clickon Terminé", "clickon Retour", "clickon Options");
        // The log must hold no report of a missing widget, or the screen sequence below would come
        // from a run that skipped clicks.
        assertFalse(out.contains("No visible widget"), out);
        String hub = "LivingOptionsScreen", page = "SettingsPage";
        assertEquals(List.of("LivingTitleScreen", hub, "PackSelectionScreen", hub, page, hub, page, hub, page, "KeybindPage", page, hub,
                page, hub, page, hub, page, hub, "OptionsScreen", hub, "LivingTitleScreen", hub), GameRun.screens(out));
        // Each page title is the text between the first pair of quotes on a SettingsPage screen
        // line; distinct keeps them in first-seen order.
        assertEquals(List.of("Graphismes", "Musique et sons", "Commandes", "Langue", "Accessibilité", "Personnalisation du skin"),
                out.lines().filter(l -> l.startsWith("Screen: SettingsPage")).map(l -> l.split("\"")[1]).distinct().toList());
        // Only the log after the last Retour click is searched, so the save line has to come
        // before the return to the title screen.
        String retour = out.substring(out.lastIndexOf("Clicking Button \"Retour\""));
        assertTrue(retour.indexOf("Saved options to") < retour.indexOf("Screen: LivingTitleScreen"), retour);
        assertTrue(retour.contains("Saved options to") && Files.isRegularFile(dir.resolve("options.txt")));
    }
}
