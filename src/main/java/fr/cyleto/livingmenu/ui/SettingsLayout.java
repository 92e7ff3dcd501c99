/*
 * Computes pixel positions for the settings screen: a sidebar, a content column, a search box and
 * title, and a two-column grid of category cards that scrolls vertically. Windows under 240 pixels
 * tall switch to a compact header where the search box spans the content under the title.
 */
package fr.cyleto.livingmenu.ui;

public record SettingsLayout(int sidebarWidth, int contentX, int contentWidth, int top, int bottom, int rowHeight) {
public record Cards(int columns, int rows, int left, int top, int bottom,
int cardWidth, int cardHeight, int gap) {
public double maxScroll() {
// The scroll range is the grid's full height minus the visible span, and it is never negative.
return Math.max(0, rows * (cardHeight + gap) - gap - (bottom - top));
}

public double offset(double target) {
return MenuLayout.cardOffset(target, maxScroll(), cardHeight + gap, cardHeight, bottom - top);
}

public int y(int index, double target) {
return top + (index / columns) * (cardHeight + gap) - (int) Math.round(offset(target));
}

public boolean visible(int index, double target) {
int y = y(index, target);
return y >= top && y + cardHeight <= bottom;
}

public int width() { return columns * cardWidth + (columns - 1) * gap; }
}

public static Cards cards(int w, int h, int categoryCount) {
int columns = 2;
int rows = (categoryCount + columns - 1) / columns;
int gap = 8;
boolean wide = w >= 500;
int left = wide ? of(w, h).sidebarWidth() + 24 : 20;
int width = Math.min(548, w - left - 20);
int top = h < 260 ? 52 : 74;
int bottom = h - 46;
// Cards shrink to share the available height but stay between 38 and 54 pixels, so long lists
// scroll: at 800x600 with six categories the share is 154, which is clamped to 54.
int cardHeight = Math.max(38, Math.min(54, (bottom - top - gap * Math.max(0, rows - 1)) / Math.max(1, rows)));
if (!wide) left = (w - width) / 2;
return new Cards(columns, rows, left, top, bottom, (width - gap) / columns, cardHeight, gap);
}

public static SettingsLayout of(int w, int h) {
int side = w < 420 ? 104 : Math.min(164, w / 4);
int x = side + 24;
return new SettingsLayout(side, x, w - x - 16, h < 240 ? 60 : 68, h - 36,
h < 240 ? 28 : 36);
}

public MenuLayout.Rect search() {
boolean compact = top < 68;
int width = compact ? contentWidth - 10 : Math.min(150, contentWidth / 2);
int x = compact ? contentX : contentX + contentWidth - width;
return new MenuLayout.Rect(x, compact ? 30 : 15, width, 22);
}

public MenuLayout.Rect title(boolean searchVisible) {
return new MenuLayout.Rect(contentX, top < 68 ? 12 : 22,
top >= 68 && searchVisible
? contentWidth - search().width() - 12 : contentWidth, 9);
}
}
