/*
 * Computes every pixel rectangle for the restyled menus from the screen size alone, with no state
 * kept between calls. `of` builds the main menu: a left panel, five stacked rows and an optional
 * preview card. `worldsOf` builds the local world grid, whose `Worlds` record then positions and
 * scrolls the cards. `pageOf` lays out a Vanilla page's buttons and list. `classicReturn` finds a
 * free spot for a return button.
 */
package fr.cyleto.livingmenu.ui;

import java.util.ArrayList;
import java.util.List;

public record MenuLayout(MenuLayout.Rect panel, List<MenuLayout.Rect> rows, MenuLayout.Rect worldCard, int headerHeight) {
	/**
	 * Edges are half-open, so rectangles that only touch (one's right equals the other's x) do not
	 * count as overlapping.
	 */
	public record Rect(int x, int y, int width, int height) {
		public int right() { return x + width; }
		public int bottom() { return y + height; }
		public boolean overlaps(Rect other) {
			return x < other.right() && right() > other.x && y < other.bottom() && bottom() > other.y;
		}
	}

	/** Responsive layout for a restyled Vanilla page. */
	public record Page(Rect panel, List<Rect> actions, Rect content, boolean compact) {}

	/** Grid of local world cards. */
	public record Worlds(Rect search, int top, int bottom, int left, int columns, int cardWidth, int cardHeight) {
		private static final int GAP = 6;

		/**
		 * Content height minus viewport height, floored at 0. Example: 5 worlds in 2 columns give
		 * 3 rows; with card height 44 and a viewport of 100 that is 3*50-6+8-100 = 52.
		 */
		public double maxScroll(int total) {
			int rows = (total + this.columns - 1) / this.columns;
			return Math.max(0, rows * (this.cardHeight + GAP) - GAP + 8 - (this.bottom - this.top));
		}

		public double offset(double scroll, int total) {
			// The visible height excludes the 8 pixels of padding that `maxScroll` adds.
			return cardOffset(scroll, maxScroll(total), this.cardHeight + GAP, this.cardHeight, this.bottom - this.top - 8);
		}

		/**
		 * The scroll is floored at 0 and rounded to whole pixels, so cards shift by integers only.
		 */
		public Rect card(int index, double scroll) {
			return new Rect(this.left + (index % this.columns) * (this.cardWidth + GAP),
					this.top + 4 + (index / this.columns) * (this.cardHeight + GAP) - (int) Math.round(Math.max(0, scroll)),
					this.cardWidth, this.cardHeight);
		}
	}

	/** Clamps the scroll and snaps it to whole cards when the viewport is too short to show more than one. */
	public static double cardOffset(double scroll, double maxScroll, int stride, int cardHeight, int visible) {
		double bounded = Math.max(0, Math.min(maxScroll, scroll));
		// Snapping applies only when the viewport is shorter than one card plus one stride, and
		// never at the very end, so the last rows stay reachable. Example: stride 50, card 44,
		// visible 90 and scroll 30 round to 50, capped at a max of 52.
		if (bounded < maxScroll && visible < cardHeight + stride) bounded = Math.min(maxScroll, Math.round(bounded / stride) * stride);
		return bounded;
	}

	public static Worlds worldsOf(int width, int height) {
		boolean small = width < 420;
		boolean compact = small && height < 220;
		int searchWidth = Math.min(220, small ? width - 48 : width / 2 - 36);
		Rect search = new Rect(small ? 24 : width - searchWidth - 24, compact ? 44 : (small ? 54 : 24), searchWidth, 20);
		int top = compact ? 74 : (small ? 88 : 64);
		int bottom = height - 48;
		// Each column needs about 386 pixels, with one to four columns. Example: width 854 gives
		// 812/386 = 2 columns, card width (854-48-6)/2 = 400 and left (854-806)/2 = 24.
		int columns = Math.max(1, Math.min(4, (width - 42) / 386));
		int cardWidth = Math.min(620, (width - 48 - (columns - 1) * Worlds.GAP) / columns);
		// The card height stays between 30 and 44 even when the viewport is shorter, which is
		// where `cardOffset` snapping starts.
		int cardHeight = Math.min(44, Math.max(30, bottom - top - 8));
		int left = (width - (columns * cardWidth + (columns - 1) * Worlds.GAP)) / 2;
		return new Worlds(search, top, bottom, left, columns, cardWidth, cardHeight);
	}

	public static MenuLayout of(int width, int height) {
		int margin = height < 240 ? 10 : 16;
		// The panel takes 36% of the width within 188 to 256 pixels, but never more than the width
		// inside both margins. Example: 854×480 gives 256.
		int panelWidth = Math.min(width - margin * 2, Math.max(188, Math.min(256, (int) (width * 0.36))));
		Rect panel = new Rect(margin, margin, panelWidth, height - margin * 2);
		int headerHeight = height < 180 ? 32 : (height < 220 ? 42 : (height < 300 ? 58 : 68));
		int footerHeight = 26;
		int gap = 4;
		int emphasis = 8;
		// The space left for rows after the header, the footer, 16 pixels of padding and the first
		// row's extra 8 pixels. At 854×480 that is 448-68-26-16-8 = 330, so the rows are min(36,
		// 66) = 36 high.
		int available = panel.height - headerHeight - footerHeight - 16 - emphasis;
		int rowHeight = Math.max(12, Math.min(36, available / 5));
		int y = margin + headerHeight;
		List<Rect> rows = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			int h = rowHeight + (i == 0 ? emphasis : 0);
			rows.add(new Rect(margin + 12, y, panelWidth - 24, h));
			y += h + gap;
		}
		int previewWidth = width - panel.right() - margin * 3;
		Rect card = null;
		// The preview card is left null when there is no room beside the panel or the screen is
		// under 240 high, so callers must handle null.
		if (previewWidth >= 150 && height >= 240) {
			int cardWidth = Math.min(150, previewWidth);
			card = new Rect(width - margin - cardWidth, height - margin - 60, cardWidth, 60);
		}
		return new MenuLayout(panel, List.copyOf(rows), card, headerHeight);
	}

	public static Page pageOf(int width, int height, int actions, boolean pause) {
		// Compact mode puts the buttons in a grid with no side panel, so `panel` stays null. Pause
		// pages also get no `content` rect.
		boolean compact = height < 240 || width < (pause ? 420 : 500);
		List<Rect> buttons = new ArrayList<>();
		Rect panel = null;
		Rect content = null;
		if (compact) {
			// Non-pause compact pages anchor a button grid at the bottom with the list above it.
			// Example: 480×300 with 5 actions gives 3 columns, 2 rows, buttons 144 wide starting
			// at y 242, and a list 194 high.
			int columns = pause ? 2 : (width >= 420 && height >= 240 ? 3 : 4);
			int rows = (actions + columns - 1) / columns;
			int margin = 18;
			int gap = 6;
			int buttonWidth = (width - margin * 2 - gap * (columns - 1)) / columns;
			// Pause buttons shrink to fit under the y-44 start. Other pages keep 24-pixel rows.
			int rowHeight = pause ? Math.min(24, (height - 54) / Math.max(1, rows)) : 24;
			int ay = pause ? 44 : (height - rows * rowHeight - 10);
			for (int i = 0; i < actions; i++)
				buttons.add(new Rect(margin + (i % columns) * (buttonWidth + gap), ay + (i / columns) * rowHeight, buttonWidth, Math.max(15, rowHeight - 4)));
			if (!pause) content = new Rect(margin, 42, width - margin * 2, Math.max(32, ay - 48));
		} else {
			int panelWidth = Math.min(180, width / 3);
			int y = 64;
			// Panel rows share the height below y 64, up to 32 pixels each. Buttons are at least
			// 15 high and may spill past the panel when there are many actions.
			int h = Math.min(32, (height - y - 14) / Math.max(1, actions));
			panel = new Rect(7, 7, pause ? panelWidth + 54 : panelWidth, height - 14);
			for (int i = 0; i < actions; i++)
				buttons.add(new Rect(16, y + i * h, pause ? panelWidth + 38 : panelWidth - 24, Math.max(15, h - 5)));
			if (!pause) content = new Rect(panelWidth + 14, y, width - panelWidth - 28, height - y - 14);
		}
		return new Page(panel, List.copyOf(buttons), content, compact);
	}

	public static Rect classicReturn(int width, int height, List<Rect> protectedRects) {
		int buttonWidth = Math.min(110, width - 16), buttonHeight = 20;
		// Tries the right, left and centre columns in turn, each from the bottom upward in
		// 24-pixel steps. A spot is taken only if a copy grown by 2 pixels on every side hits no
		// protected rectangle.
		for (int x : new int[]{width - buttonWidth - 8, 8, (width - buttonWidth) / 2})
			for (int y = height - 34; y >= 8; y -= 24) {
				Rect candidate = new Rect(x, y, buttonWidth, buttonHeight);
				if (protectedRects.stream().noneMatch(new Rect(x - 2, y - 2, buttonWidth + 4, buttonHeight + 4)::overlaps)) return candidate;
			}
		// The last resort is the top-right corner, checked without the 2-pixel margin. Null means
		// no spot was found.
		Rect top = new Rect(width - buttonWidth - 8, 8, buttonWidth, buttonHeight);
		return protectedRects.stream().noneMatch(top::overlaps) ? top : null;
	}
}
