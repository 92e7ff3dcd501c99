/*
 * Holds a screenshot of the world and draws it behind the menu, fading it out over 450 ms once the
 * live scene is ready. arm resets the state, capture requests one screenshot per arm, render draws
 * and fades it, and beginFrame releases the textures that clear retired. The generation counter
 * lets late screenshot callbacks from an earlier arm be discarded.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.compat.Compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.util.ARGB;

public final class ReturnBackdrop {
/* Keeps one capture of the world so the menu can fade away from the scene
 * it was opened from. */
private static final List<Compat.Tex> retired = new ArrayList<>();
private static Compat.Tex texture;
private static long generation, liveSince;
private static boolean armed, requested;

private ReturnBackdrop() {}

public static void arm() {
clear();
armed = true;
}

public static boolean available() { return texture != null && armed; }

/**
 * Textures are only queued here, and beginFrame releases them at the start of the next frame;
 * bumping generation makes any pending capture close its image instead of registering it.
 */
public static void clear() {
generation++;
armed = requested = false;
liveSince = 0;
if (texture != null) {
retired.add(texture);
texture = null;
}
}

public static void beginFrame() {
if (liveSince != 0 && System.nanoTime() - liveSince >= 450_000_000L) clear();
Minecraft mc = Minecraft.getInstance();
for (Compat.Tex old : retired) Compat.releaseTexture(mc, old);
retired.clear();
}

public static void capture() {
if (!armed || requested) return;
requested = true;
long token = generation;
Minecraft mc = Minecraft.getInstance();
try {
Compat.screenshot(mc, image -> mc.execute(() -> {
if (!armed || token != generation) {
image.close();
return;
}
try {
texture = Compat.registerTexture(mc, "return_world_" + token, image);
} catch (Exception ex) {
LivingMenuClient.LOG.debug("Capture de retour indisponible", ex);
}
}));
} catch (Exception ex) {
LivingMenuClient.LOG.debug("Capture de retour indisponible", ex);
}
}

public static boolean render(GuiGraphicsExtractor g, int width, int height, boolean liveReady) {
if (texture == null || !armed) return false;
long now = System.nanoTime();
if (liveReady && liveSince == 0) liveSince = now;
float opacity = liveSince == 0 ? 1f
: 1f - Skin.ease((now - liveSince) / 450_000_000F);
if (opacity <= 0.001f) {
clear();
return false;
}
double aspect = width / (double) height, source = texture.w() / (double) texture.h();
int rw = texture.w(), rh = texture.h(), u = 0, v = 0;
// Crops the centre of the capture to the window's aspect ratio: a 1920x1080 capture in an 800x800
// window keeps 1080 columns starting at u 420.
if (source > aspect) {
rw = (int) Math.round(texture.h() * aspect);
u = (texture.w() - rw) / 2;
} else {
rh = (int) Math.round(texture.w() / aspect);
v = (texture.h() - rh) / 2;
}
g.blit(RenderPipelines.GUI_TEXTURED, texture.id(), 0, 0,
u, v, width, height, rw, rh, texture.w(), texture.h(),
ARGB.white(opacity));
return true;
}
}
