/*
 * Defines the fixed menu colour themes, each pairing a stable id for storage, a display label and
 * a palette. `fromId` turns a stored id back into a theme and falls back to the first one. `next`
 * cycles through them in declaration order. `Palette.surfaceColor` combines a colour with an alpha
 * scaled by the theme's surface opacity.
 */
package fr.cyleto.livingmenu.ui;

import java.util.Locale;

/** Color themes for the Living Menu surfaces. */
public enum MenuTheme {
	/**
	 * The palette arguments follow the field order of `Palette`: panel top and bottom, button and
	 * hover, primary and hover, accent, text, dim text, border, background top and bottom, then
	 * surface opacity.
	 */
	FOREST("forest", "Forêt", new Palette(0xFF18231F, 0xFF0D1615, 0xFF202B27, 0xFF35473D, 0xFF334D3D, 0xFF456952,
			0xFFA9D9AE, 0xFFF1F4FA, 0xFF99AABD, 0xFFA1B3A6, 0xFF111C31, 0xFF09292D, 1.00f)),
	/** Surfaces are drawn with no fill opacity. */
	TRANSPARENT("transparent", "Transparent", new Palette(0xFF18231F, 0xFF0D1615, 0xFF202B27, 0xFF35473D, 0xFF334D3D, 0xFF456952,
			0xFFBCECC6, 0xFFFFFFFF, 0xFFD2DEE3, 0xFFA1B3A6, 0xFF111C31, 0xFF09292D, 0.00f)),
	WHITE("white", "Blanc", new Palette(0xFFF4F6F8, 0xFFE8EEF2, 0xFFE2E8EE, 0xFFD1DDE3, 0xFFD9E6E0, 0xFFC9DCD2,
			0xFF24613D, 0xFF1A242D, 0xFF52616B, 0xFF73878B, 0xFFF4F6F8, 0xFFDDE9E7, 1.00f)),
	BLACK("black", "Noir", new Palette(0xFF08090B, 0xFF030407, 0xFF17181A, 0xFF282B2F, 0xFF202328, 0xFF363B42,
			0xFFE4E8EE, 0xFFF4F6F9, 0xFFA5B0BD, 0xFF7B8492, 0xFF0D0F12, 0xFF030407, 1.00f)),
	GRAY("gray", "Gris", new Palette(0xFF33383D, 0xFF25292E, 0xFF474E55, 0xFF58636C, 0xFF485A64, 0xFF526C78,
			0xFFB9DAE7, 0xFFF5F7F8, 0xFFC6CDD1, 0xFF8B9EA8, 0xFF3B4248, 0xFF25292E, 1.00f)),
	PURPLE("purple", "Violet", new Palette(0xFF251B33, 0xFF151021, 0xFF352544, 0xFF4D3762, 0xFF4A325D, 0xFF644579,
			0xFFDFC0F5, 0xFFF8F2FC, 0xFFCDBBDD, 0xFFA284BA, 0xFF30203E, 0xFF171024, 1.00f)),
	BLUE("blue", "Bleu", new Palette(0xFF142635, 0xFF0B1623, 0xFF213A50, 0xFF2C536D, 0xFF254C68, 0xFF326A8F,
			0xFFA4D9FF, 0xFFEDF7FF, 0xFFADC8DD, 0xFF7396B6, 0xFF183447, 0xFF0B1623, 1.00f)),
	EMBER("ember", "Braise", new Palette(0xFF33221B, 0xFF1F1410, 0xFF4A3225, 0xFF614535, 0xFF633C24, 0xFF804F2B,
			0xFFFFC18A, 0xFFFFF6EC, 0xFFDEC7B1, 0xFFB78A60, 0xFF422A1D, 0xFF24160F, 1.00f));
	/**
	 * `id` is the lowercase key matched by `fromId`. `label` is the text shown to the player.
	 */
	private final String id, label;
	private final Palette palette;

	MenuTheme(String id, String label, Palette palette) {
		this.id = id;
		this.label = label;
		this.palette = palette;
	}

	public String id() { return this.id; }
	public String label() { return this.label; }
	public Palette palette() { return this.palette; }
	/** Whether surfaces are drawn with zero opacity. */
	public boolean transparent() { return this.palette.surfaceOpacity() == 0F; }

	/**
	 * Wraps past the last constant, so EMBER is followed by FOREST.
	 */
	public MenuTheme next() {
		MenuTheme[] values = values();
		return values[(ordinal() + 1) % values.length];
	}

	/**
	 * Input is trimmed and lowercased with the root locale before matching. Null, blank or unknown
	 * ids all give FOREST.
	 */
	public static MenuTheme fromId(String id) {
		if (id != null)
			for (MenuTheme theme : values())
				if (theme.id.equals(id.strip().toLowerCase(Locale.ROOT))) return theme;
		return FOREST;
	}

	public record Palette(int panelTop, int panelBottom, int button, int buttonHover, int primary, int primaryHover,
			int accent, int text, int textDim, int border, int backgroundTop, int backgroundBottom, float surfaceOpacity) {
		/** Applies the given alpha, scaled by the theme's surface opacity, to an RGB color. */
		public int surfaceColor(int color, float multiplier) {
			// The multiplier is clamped to 0..1 and the result truncated. Example: 0.5 at opacity
			// 1 gives 127 (127.5 truncated). Any multiplier under TRANSPARENT gives 0.
			int alpha = (int) (255F * Math.max(0F, Math.min(1F, multiplier)) * this.surfaceOpacity);
			// Any alpha already in `color` is dropped and only its RGB bits are kept.
			return (alpha << 24) | (color & 0xFFFFFF);
		}
	}
}
