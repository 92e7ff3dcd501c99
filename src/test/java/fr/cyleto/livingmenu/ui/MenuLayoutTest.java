/*
 * Checks where MenuLayout.classicReturn puts a 110x20 return button in a 320x240 window around
 * occupied rectangles.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.cyleto.livingmenu.ui.MenuLayout.Rect;

import java.util.List;

import org.junit.jupiter.api.Test;

class MenuLayoutTest {
    @Test
    void classicReturnClimbsPastTakenSlotsThenChangesColumnAndGivesUpWhenAllIsTaken() {
        // A small rect in the bottom-right corner pushes the slot up one step, from 206 to 182.
        assertEquals(new Rect(202, 182, 110, 20), MenuLayout.classicReturn(320, 240, List.of(new Rect(300, 220, 10, 10))));
        assertEquals(new Rect(8, 206, 110, 20), MenuLayout.classicReturn(320, 240, List.of(new Rect(200, 0, 120, 240))));
        assertNull(MenuLayout.classicReturn(320, 240, List.of(new Rect(0, 0, 320, 240))));
    }
}
