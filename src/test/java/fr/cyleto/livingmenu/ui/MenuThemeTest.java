/*
 * Checks that MenuTheme.fromId trims and ignores case, and turns null into FOREST.
 */
package fr.cyleto.livingmenu.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MenuThemeTest {
    @Test
    void fromIdIgnoresCaseAndSpacesAndFallsBackToForest() {
        assertEquals(MenuTheme.WHITE, MenuTheme.fromId(" White "));
        assertEquals(MenuTheme.FOREST, MenuTheme.fromId(null));
    }
}
