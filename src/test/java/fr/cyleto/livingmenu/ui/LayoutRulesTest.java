/*
 * Pins the pure geometry of the menus at fixed window sizes: rectangle overlap, the scroll offsets
 * of card lists, and the title, page, world-grid and settings layouts, plus the fills of one icon
 * glyph. Each test calls a static factory such as MenuLayout.of, worldsOf, pageOf or
 * SettingsLayout.of with a width and height, then compares the resulting records field by field.
 * Any change to a margin, gap or breakpoint therefore shows up here as exact numbers. The icon
 * test also draws onto a recording GuiGraphicsExtractor and reads back its fill log.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.ui.MenuLayout.Rect;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

class LayoutRulesTest {

    @Test
    void rectsSharingAnEdgeDoNotOverlap() {
        Rect a = new Rect(0, 0, 10, 10);
        // Rect(0, 0, 10, 10) covers x 0 to 9, so a rect starting at x 10 only touches its edge;
        // the expected false means the right and bottom edges are exclusive, while one starting at
        // 9,9 shares a pixel.
        assertFalse(a.overlaps(new Rect(10, 0, 5, 5)));
        assertTrue(a.overlaps(new Rect(9, 9, 5, 5)));
    }

    @Test
    void cardOffsetClampsAndSnapsBelowTheEndOnly() {
        // The first argument is clamped into 0..second argument: -5 gives 0 and 500 gives the
        // maximum 100.
        assertEquals(0, MenuLayout.cardOffset(-5, 100, 50, 44, 200));
        assertEquals(100, MenuLayout.cardOffset(500, 100, 50, 44, 200));
        assertEquals(30, MenuLayout.cardOffset(30, 100, 50, 44, 200), "tall view: no snapping");
        // With the last argument at 60 instead of 200, the same request 30 is moved to 50; with a
        // maximum of 90, a request of 80 that would move past it is held at 90.
        assertEquals(50, MenuLayout.cardOffset(30, 100, 50, 44, 60));
        assertEquals(90, MenuLayout.cardOffset(80, 90, 50, 44, 60), "a snap past the end stops at the end");
    }

    @Test
    void worldGridFollowsTheWindow() {
        // At 1200x600 there are three 380x44 cards per row, starting at x 24. Nine cards make
        // three rows between top 64 and bottom 552, so there is nothing to scroll. The search
        // field ends 24 px from the right edge (956 + 220 = 1176).
        MenuLayout.Worlds wide = MenuLayout.worldsOf(1200, 600);
        assertEquals(new Rect(956, 24, 220, 20), wide.search());
        assertEquals(List.of(3, 380, 44, 24, 64, 552), List.of(wide.columns(), wide.cardWidth(), wide.cardHeight(), wide.left(), wide.top(), wide.bottom()));
        assertEquals(0, wide.maxScroll(9));

        // At 400x200 the grid drops to a single 352 px column (400 minus 24 on each side). The
        // search field moves to the left at y 44, which pushes the cards down to y 74.
        MenuLayout.Worlds compact = MenuLayout.worldsOf(400, 200);
        assertEquals(new Rect(24, 44, 220, 20), compact.search());
        assertEquals(List.of(1, 352, 74), List.of(compact.columns(), compact.cardWidth(), compact.top()));
        assertEquals(74, compact.maxScroll(3));
        assertEquals(50, compact.offset(30, 3));
        // card(1, 50) lands at 78 = top 74 + 54 - 50, which fits a row step of 54 for 44 px cards.
        assertEquals(new Rect(24, 78, 352, 44), compact.card(1, 50));
        // Only the height changes from the compact case, and the search field moves from y 44 to
        // 54 with it.
        assertEquals(new Rect(24, 54, 220, 20), MenuLayout.worldsOf(400, 300).search());
    }

    @Test
    void titleLayoutShrinksWithTheScreen() {
        // At 640x360 the panel keeps a 16 px margin (360 - 32 = 328 high). The first row starts
        // right under the 68 px header (16 + 68 = 84) and the second 4 px after the first row's
        // 44. The world card sits in the bottom-right corner at 640 - 16 - 150 = 474 and 360 - 16
        // - 60 = 284.
        MenuLayout big = MenuLayout.of(640, 360);
        assertEquals(new Rect(16, 16, 230, 328), big.panel());
        assertEquals(68, big.headerHeight());
        assertEquals(new Rect(28, 84, 206, 44), big.rows().get(0));
        assertEquals(new Rect(28, 132, 206, 36), big.rows().get(1));
        assertEquals(new Rect(474, 284, 150, 60), big.worldCard());

        // At 320x200 the margin shrinks to 10, the header to 42 and the first row to 25, and the
        // world card is dropped (null).
        MenuLayout small = MenuLayout.of(320, 200);
        assertEquals(new Rect(10, 10, 188, 180), small.panel());
        assertEquals(42, small.headerHeight());
        assertEquals(25, small.rows().get(0).height());
        assertNull(small.worldCard());
        assertEquals(12, MenuLayout.of(320, 150).rows().get(1).height(), "rows keep 12 px");
        assertEquals(58, MenuLayout.of(640, 250).headerHeight());
    }

    @Test
    void widePageKeepsAPanelBesideTheContent() {
        // 640 px is wide enough to keep the 180 px side panel. The content starts 7 px after it (7
        // + 180 + 7 = 194) and ends 14 px before the right edge (194 + 432 = 626).
        MenuLayout.Page wide = MenuLayout.pageOf(640, 360, 3, false);
        assertFalse(wide.compact());
        assertEquals(new Rect(7, 7, 180, 346), wide.panel());
        assertEquals(new Rect(16, 96, 156, 27), wide.actions().get(1));
        assertEquals(new Rect(194, 64, 432, 282), wide.content());
    }

    @Test
    void classicReturnFallsBackToTheTopSlotWithoutClearance() {
        // The only occupied rect covers the lower half of a 126x60 window. The expected result is
        // still the top-left slot at 8,8, not null.
        assertEquals(new Rect(8, 8, 110, 20), MenuLayout.classicReturn(126, 60, List.of(new Rect(0, 30, 126, 30))));
    }

    @Test
    void settingsLayoutPlacesSidebarSearchAndTitle() {
        SettingsLayout wide = SettingsLayout.of(640, 360);
        // The wide layout's content column runs from x 184 to 624 (16 px from the right edge). The
        // search field sits at 640 - 16 - 150 = 474, and with search shown the title narrows to
        // 278, stopping 12 px short of it.
        assertEquals(new SettingsLayout(160, 184, 440, 68, 324, 36), wide);
        assertEquals(new Rect(474, 15, 150, 22), wide.search());
        assertEquals(new Rect(184, 22, 278, 9), wide.title(true));
        assertEquals(new Rect(184, 22, 440, 9), wide.title(false));

        SettingsLayout small = SettingsLayout.of(400, 200);
        assertEquals(new SettingsLayout(104, 128, 256, 60, 164, 28), small);
        assertEquals(new Rect(128, 30, 246, 22), small.search());
        // At 400x200 the title keeps its full 256 width at y 12, because the search field is
        // placed below it at y 30.
        assertEquals(new Rect(128, 12, 256, 9), small.title(true), "compact: search stacked under the title");
    }

    @Test
    void settingsCardsScrollWhenShort() {
        SettingsLayout.Cards wide = SettingsLayout.cards(640, 360, 8);
        // Eight entries fill two columns by four rows inside the wide view, so maxScroll is 0.
        assertEquals(new SettingsLayout.Cards(2, 4, 184, 74, 314, 214, 54, 8), wide);
        assertEquals(0, wide.maxScroll());

        SettingsLayout.Cards narrow = SettingsLayout.cards(400, 240, 8);
        assertEquals(new SettingsLayout.Cards(2, 4, 20, 52, 194, 176, 38, 8), narrow);
        // In the narrow view the rows overflow by 34, so a requested offset of 100 is clamped to
        // 34. Card 2 opens the second row: 52 + 46 - 34 = 64 fits a step of 38 + 8. Card 0 scrolls
        // to 52 - 34 = 18, above the top, and is reported not visible. The width 360 is two 176 px
        // cards plus 8.
        assertEquals(34, narrow.maxScroll());
        assertEquals(34, narrow.offset(100));
        assertEquals(64, narrow.y(2, 100));
        assertFalse(narrow.visible(0, 100));
        assertTrue(narrow.visible(2, 100));
        assertEquals(360, narrow.width());
    }

    @Test
    void settingIconsFillTheirGlyphAndCardContentKeepsPositiveWidths() {
        // For a 214x54 card the two width fields are 176 and 194, which is 38 and 20 less than
        // 214. For a 20x10 card the same subtraction would be negative, but both are kept at 1
        // while the vertical positions are allowed to go negative.
        assertEquals(new SettingIcons.Content(10, 13, 28, 15, 176, 10, 30, 194), SettingIcons.content(214, 54));
        assertEquals(new SettingIcons.Content(10, -9, 28, -7, 1, 10, 8, 1), SettingIcons.content(20, 10));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(100, 100);
        // A null icon draws nothing, so no fill is recorded.
        SettingIcons.draw(g, null, 0, 0, -1);
        assertEquals(0, g.fills());
        // PERSON drawn at x 88, 12 px from the 100 px edge, gives exactly three white fills, all
        // between x 90 and 98.
        SettingIcons.draw(g, SettingIcons.Icon.PERSON, 100 - 12, 50, -1);
        assertEquals(List.of("fill 92,50 4x4 #FFFFFFFF", "fill 90,55 8x2 #FFFFFFFF", "fill 91,57 6x5 #FFFFFFFF"), g.entries());
    }
}
