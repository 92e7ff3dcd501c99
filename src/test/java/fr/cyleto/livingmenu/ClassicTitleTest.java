/*
 * Launches the game and leaves the living title for the classic one. It dumps the classic title's
 * widgets at 640x480, then checks that the "Menu moderne" button overlaps none of the other four
 * buttons and that pressing it brings back LivingTitleScreen.
 */
package fr.cyleto.livingmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Rectangle;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 4 (TitleScreenMixin; tests cannot sit in the mixin package): the classic title's "Menu moderne" button sits in a free slot and brings back the living menu. */
class ClassicTitleTest {
    @Test
    void modernMenuButtonTakesAFreeSlotAndBringsBackTheLivingTitle(@TempDir Path dir) throws Exception {
        String out = GameRun.play(dir, "wait 20", "clickon Menu classique", "size 640 480", "screen", "clickon Menu moderne", "wait 2");
        // Only the output from the classic title's dump header on is searched. A 640x480 window
        // reports 320x240, so widget positions here are in scaled units. Each match yields a label
        // plus x, y, width and height.
        Matcher m = Pattern.compile("Button \"([^\"]*)\" (\\d+),(\\d+) (\\d+)x(\\d+)")
                .matcher(out.substring(out.indexOf("Screen: TitleScreen \"Menu principal\" 320x240")));
        Map<String, Rectangle> buttons = new HashMap<>();
        while (m.find()) buttons.put(m.group(1), new Rectangle(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))));
        // Taking the modern button out should leave exactly the four other title buttons. Two
        // buttons with the same label would share one map entry and fail this count.
        Rectangle modern = buttons.remove("Menu moderne");
        assertEquals(4, buttons.size(), out);
        buttons.forEach((name, r) -> assertFalse(r.intersects(modern), name + " under " + modern));
        assertEquals(List.of("LivingTitleScreen", "TitleScreen", "LivingTitleScreen"), GameRun.screens(out));
    }
}
