/*
 * Draws small settings icons, each a list of filled rectangles on a 12-pixel grid, and places an
 * icon, a title and detail text inside a settings card. Each enum constant packs x, y, width,
 * height quadruples. The constructor rejects incomplete quadruples and any rectangle with zero
 * size or reaching past the grid, and draw fills each rectangle offset by the given position.
 */
package fr.cyleto.livingmenu.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/* Small pixel icons, each drawn as filled rectangles on a 12px grid. */
public final class SettingIcons {
public static final int SIZE = 12;
private SettingIcons() {}

public enum Icon {
DISPLAY(1,1,10,1, 1,2,1,6, 10,2,1,6, 1,7,10,1, 5,8,2,2, 3,10,6,1),
AUDIO(1,4,2,4, 3,3,1,6, 4,2,2,8, 7,4,1,4, 9,2,1,1, 10,3,1,6, 9,9,1,1),
CONTROLS(0,2,12,1, 0,3,1,7, 11,3,1,7, 0,10,12,1, 2,4,2,1, 5,4,2,1, 8,4,2,1, 2,6,2,1, 5,6,2,1, 8,6,2,1, 3,8,6,1),
LANGUAGE(4,0,4,1, 2,1,8,1, 1,2,1,8, 10,2,1,8, 2,10,8,1, 4,11,4,1, 1,5,10,1, 5,0,1,12, 3,2,1,3, 7,2,1,3, 3,6,1,4, 7,6,1,4),
ACCESSIBILITY(5,0,2,2, 1,3,10,1, 5,2,2,6, 4,8,2,2, 3,10,2,2, 6,8,2,2, 7,10,2,2),
PERSON(4,0,4,4, 2,5,8,2, 3,7,6,5),
RESOURCES(1,1,9,1, 1,2,1,9, 2,10,8,1, 9,2,1,9, 3,3,1,5, 5,3,1,5, 7,3,1,5, 3,8,5,1),
APPEARANCE(3,0,6,1, 1,1,9,1, 0,2,1,6, 10,2,1,5, 1,8,1,2, 2,10,5,1, 6,8,1,3, 7,7,4,1, 3,3,2,2, 7,3,2,2, 2,6,2,2),
VIEW_DISTANCE(0,10,12,1, 1,8,1,2, 2,6,1,3, 3,4,1,3, 4,2,1,3, 5,4,1,3, 6,6,1,3, 7,7,1,2, 8,5,1,3, 9,7,1,2, 10,9,1,1),
FPS(3,1,6,1, 1,2,2,1, 9,2,2,1, 0,3,1,6, 11,3,1,6, 1,9,2,1, 9,9,2,1, 3,10,6,1, 5,6,2,2, 7,5,1,1, 8,4,1,1, 2,5,1,1, 5,3,1,1),
DAYLIGHT(4,4,4,4, 5,0,2,2, 5,10,2,2, 0,5,2,2, 10,5,2,2, 1,1,2,2, 9,1,2,2, 1,9,2,2, 9,9,2,2),
LETTERBOX(0,1,12,2, 0,9,12,2, 0,3,1,6, 11,3,1,6),
INTERFACE(0,1,12,1, 0,2,1,9, 11,2,1,9, 0,10,12,1, 2,3,3,6, 6,3,4,1, 6,5,4,1, 6,7,4,1);
private final int[] rectangles;
Icon(int... coordinates) {
rectangles = coordinates;
if (coordinates.length % 4 != 0) throw new IllegalArgumentException("Incomplete icon rectangle");
for (int i = 0; i < coordinates.length; i += 4) if (coordinates[i] < 0
|| coordinates[i + 1] < 0 || coordinates[i + 2] < 1 || coordinates[i + 3] < 1
|| coordinates[i] + coordinates[i + 2] > SIZE
|| coordinates[i + 1] + coordinates[i + 3] > SIZE)
throw new IllegalArgumentException("Icon rectangle outside its glyph");
}
}

public static void draw(GuiGraphicsExtractor graphics, Icon icon, int x, int y, int color) {
if (icon == null) return;
int[] rectangles = icon.rectangles;
// A quadruple 5,8,2,2 drawn at (100,40) becomes fill(105, 48, 107, 50).
for (int i = 0; i < rectangles.length; i += 4)
graphics.fill(x + rectangles[i], y + rectangles[i + 1],
x + rectangles[i] + rectangles[i + 2], y + rectangles[i + 1] + rectangles[i + 3], color);
}

/* Positions of the icon, title and detail text inside a settings card. */
public record Content(int iconX, int iconY, int titleX, int titleY, int titleWidth,
int detailX, int detailY, int detailWidth) {}

public static Content content(int cardWidth, int cardHeight) {
// Centres a 24-pixel block vertically: in a 54-pixel card textY is 15, so the icon sits at y 13,
// the title at 15 and the detail at 30, with both widths floored at 1.
int textY = (cardHeight - 24) / 2;
return new Content(10, textY - 2, 28, textY,
Math.max(1, cardWidth - 38), 10, textY + 15, Math.max(1, cardWidth - 20));
}
}
