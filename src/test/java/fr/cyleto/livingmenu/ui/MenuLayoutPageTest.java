package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.livingmenu.ui.MenuLayout.Page;
import fr.cyleto.livingmenu.ui.MenuLayout.Rect;

import java.util.List;

import org.junit.jupiter.api.Test;

class MenuLayoutPageTest {
    @Test
    void narrowPagesTurnIntoColumnGrids() {
        // 450 px: the pause page keeps its panel, the multiplayer page goes compact with three columns
        Page pause = MenuLayout.pageOf(450, 300, 3, true);
        assertFalse(pause.compact());
        assertEquals(new Rect(7, 7, 204, 286), pause.panel());
        assertNull(pause.content());
        Page servers = MenuLayout.pageOf(450, 300, 4, false);
        assertTrue(servers.compact());
        assertNull(servers.panel());
        assertEquals(List.of(new Rect(18, 242, 134, 20), new Rect(158, 242, 134, 20), new Rect(298, 242, 134, 20),
                new Rect(18, 266, 134, 20)), servers.actions());
        assertEquals(new Rect(18, 42, 414, 194), servers.content());
        // a short screen: four columns, the list kept at least 32 high
        Page low = MenuLayout.pageOf(450, 100, 8, false);
        assertEquals(new Rect(18 + 3 * 105, 42, 99, 20), low.actions().get(3));
        assertEquals(32, low.content().height());
        // compact pause: two columns from y 44, rows squeezed but never under 15 high
        Page tiny = MenuLayout.pageOf(300, 80, 6, true);
        assertEquals(List.of(new Rect(18, 44, 129, 15), new Rect(153, 44, 129, 15)), tiny.actions().subList(0, 2));
        assertEquals(60, tiny.actions().get(5).y());
        assertNull(tiny.content());
    }
}
