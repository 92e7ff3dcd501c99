package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.GameRun;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 5 (without preview): the living title's entries on a fresh game, and Quitter stopping the game. */
class LivingTitleScreenTest {
    @Test
    void freshTitleOffersItsEntriesAndQuitterStopsTheGame(@TempDir Path dir) throws Exception {
        String out = GameRun.play(dir, "wait 20", "screen", "clickon Quitter", "screen");
        assertTrue(out.contains("""
                  Button "Continuer. Votre aventure commence ici" 28,84 206x44 visible inactive
                  Button "Jouer en solo. Explorer vos mondes" 28,132 206x36 visible active
                  Button "Multijoueur. Retrouver vos amis" 28,172 206x36 visible active
                  Button "Options. Régler votre jeu" 28,212 206x36 visible active
                  Button "Quitter. À la prochaine aventure" 28,252 206x36 visible active
                  Button "Menu classique" 28,323 206x14 visible active
                """), out);
        // the console stops reading after Quitter: the second "screen" never runs
        assertTrue(out.indexOf("Clicking Button \"Quitter") < out.indexOf("Stopping!"), out);
        assertEquals(1, out.split("Widgets:").length - 1, out);
    }
}
