/*
 * Runs the same click path in two game directories and compares the screen classes opened. By
 * default they are the mod's screens, after one title bypass. With enabled set to false in the
 * config they are vanilla throughout. A second run checks that backing out from a routed child of
 * a vanilla screen returns to that vanilla screen and then climbs to the living title.
 */
package fr.cyleto.livingmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3: screens opened through Gui.setScreen are routed to the mod's pages, once bypassed, all vanilla when disabled. */
class ScreenRouterTest {
    /**
     * Waits for the title, bypasses it once, then opens solo, multiplayer and the options chain
     * down to key binds, with key 41 between branches. The disabled run lists one screen fewer.
     */
    private static final String[] WALK = {"wait 20", "clickon Menu classique", "clickon Solo", "key 41", "clickon Multijoueur",
            "key 41", "clickon Options", "clickon Commandes", "clickon Touches"};

    @Test
    void vanillaScreensOpenAsTheModsPagesUnlessBypassedOrDisabled(@TempDir Path dir) throws Exception {
        // "Menu classique" bypasses the title once; the vanilla title's parent screens come back routed.
        assertEquals(List.of("LivingTitleScreen", "TitleScreen", "LivingWorldSelectScreen", "LivingTitleScreen", "MenuPage",
                "LivingTitleScreen", "LivingOptionsScreen", "SettingsPage", "KeybindPage"), GameRun.screens(GameRun.play(dir.resolve("on"), WALK)));

        // The config is written before start-up, so the game reads enabled = false on launch and
        // routing is off for the whole run.
        Files.createDirectories(dir.resolve("off/config"));
        Files.writeString(dir.resolve("off/config/livingmenu.json"), "{\"enabled\": false}");
        String off = GameRun.play(dir.resolve("off"), WALK);
        assertEquals(List.of("TitleScreen", "SelectWorldScreen", "TitleScreen", "JoinMultiplayerScreen", "TitleScreen",
                "OptionsScreen", "ControlsScreen", "KeyBindsScreen"), GameRun.screens(off));
        // With the mod disabled, the classic title carries no "Menu moderne" button.
        assertFalse(off.contains("Menu moderne"), off);
    }

    @Test
    void backFromAChildOfABypassedVanillaScreenKeepsItVanillaAndReachesTheTitle(@TempDir Path dir) throws Exception {
        // SettingsPage is a routed child of the vanilla OptionsScreen. Going back lands on
        // OptionsScreen again, then on the living screens.
        assertEquals(List.of("LivingTitleScreen", "LivingOptionsScreen", "OptionsScreen", "SettingsPage", "OptionsScreen",
                "LivingOptionsScreen", "LivingTitleScreen"), GameRun.screens(GameRun.play(dir, "wait 20", "clickon Options",
                "clickon Toutes les options", "clickon Graphismes", "key 41", "key 41", "key 41")));
    }
}
