/*
 * Fades in the view after joining a world: onJoin turns an armed request into a pending one, tick
 * starts the fade once no screen is open and a level exists, and render draws a shrinking black
 * overlay.
 */
package fr.cyleto.livingmenu.preview;

import fr.cyleto.livingmenu.camera.ShotMath;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class FadeIn {
	public static boolean armed;
	private static boolean pending, active;
	private static double t;

	private FadeIn() {}

	public static void onJoin() { if (armed) { armed = false; pending = true; } }

	public static void tick(Minecraft mc) {
		if (pending && mc.gui.screen() == null && mc.level != null) { pending = false; active = true; t = 0; }
		// t grows by 0.05 per tick, so the fade runs about 26 ticks before reaching 1.3.
		if (active) { t += 0.05; if (t >= 1.3) active = false; }
	}

	public static void render(GuiGraphicsExtractor g, DeltaTracker dt) {
		if (!active) return;
		double a = 1.0 - ShotMath.smooth(t / 1.3);
		int al = (int) (a * 255);
		// Alpha goes in the top byte with zero RGB, giving black; an alpha of 0 skips the fill.
		if (al > 0) g.fill(0, 0, g.guiWidth(), g.guiHeight(), al << 24);
	}
}
