package fr.cyleto.livingmenu.ui;

import java.util.Locale;

/** Color themes for the Living Menu surfaces. */
public enum MenuTheme {
	/**
	 * Colours are packed ints in the order of Palette's components. The final float is the surface
	 * opacity.
	 */
	FOREST("forest", "Forêt", new Palette(-15195361, -15919595, -14669017, -13285571, -13415107, -12228270,
			-5645906, -920326, -6706499, -6179930, -15655887, -16176851, 1.00f)),
	/** Surfaces are drawn with no fill opacity. */
	TRANSPARENT("transparent", "Transparent", new Palette(-15195361, -15919595, -14669017, -13285571, -13415107, -12228270,
			-4395834, -1, -2957597, -6179930, -15655887, -16176851, 0.00f)),
	WHITE("white", "Blanc", new Palette(-723208, -1511694, -1906450, -3023389, -2496800, -3547950,
			-14393027, -15064019, -11378325, -9205877, -723208, -2233881, 1.00f)),
	BLACK("black", "Noir", new Palette(-16250613, -16579577, -15263718, -14144721, -14671064, -13223102,
			-1775378, -723207, -5918531, -8682350, -15921390, -16579577, 1.00f)),
	GRAY("gray", "Gris", new Palette(-13420483, -14341842, -12104107, -10984596, -12035484, -11375496,
			-4597017, -657416, -3748399, -7627096, -12893624, -14341842, 1.00f)),
	PURPLE("purple", "Violet", new Palette(-14345421, -15396831, -13294268, -11716766, -11914659, -10205831,
			-2113291, -462084, -3294243, -6126406, -13623234, -15265756, 1.00f)),
	BLUE("blue", "Bleu", new Palette(-15456715, -16050653, -14599600, -13872275, -14332824, -13473137,
			-5973505, -1181697, -5388067, -9201994, -15190969, -16050653, 1.00f)),
	EMBER("ember", "Braise", new Palette(-13426149, -14740464, -11914715, -10402507, -10273756, -8368341,
			-15990, -2324, -2177103, -4748704, -12441059, -14412273, 1.00f));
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
	 * Cycles through the constants in declaration order and wraps from the last back to the first.
	 */
	public MenuTheme next() {
		MenuTheme[] values = values();
		return values[(ordinal() + 1) % values.length];
	}

	/**
	 * Null or unknown ids fall back to FOREST. The input is trimmed and lower-cased with the ROOT
	 * locale, so the match does not depend on the user's locale.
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
			// The multiplier is clamped to 0..1 and any alpha already in the colour is discarded.
			// Multiplier 0.94 at opacity 1 gives alpha 239; TRANSPARENT always gives 0.
			int alpha = (int) (255F * Math.max(0F, Math.min(1F, multiplier)) * this.surfaceOpacity);
			return (alpha << 24) | (color & 0xFFFFFF);
		}
	}
}
