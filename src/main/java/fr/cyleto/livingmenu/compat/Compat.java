package fr.cyleto.livingmenu.compat;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.LogoRenderer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

import org.joml.Matrix3x2fStack;

/**
 * Small version-compat layer.
 *
 * All of LivingMenu's direct uses of the volatile Minecraft-facing APIs are centralized here; the
 * rest of LivingMenu calls these stable methods, and primitives/records stay in its own shapes.
 */
public final class Compat {
    /**
     * Created on first use and reused for every later draw.
     */
    private static LogoRenderer logo;

    /** Show or hide the HUD, toggling only when its current state differs. */
    public static void setHudHidden(Minecraft mc, boolean hidden) {
        // toggle() flips the state, so it is called only on a mismatch; otherwise it would show a
        // hidden HUD.
        if (mc.gui.hud.isHidden() != hidden) {
            mc.gui.hud.toggle();
        }
    }

    private Compat() {
    }

    /**
     * An opaque, registered texture plus its source pixel size. Lets non-UI-layer code register and
     * blit a texture without naming any UI-render-layer type.
     */
    public record Tex(Identifier id, int w, int h) {
    }

    /**
     * Disconnect from a running world cleanly — the level disconnect, then the save screen.
     */
    public static void disconnect(Minecraft mc) {
        // With no level loaded, only the saving-screen disconnect runs.
        if (mc.level != null) {
            mc.level.disconnect(ClientLevel.DEFAULT_QUIT_MESSAGE);
        }
        mc.disconnectWithSavingScreen();
    }

    /** Draws the standard Minecraft wordmark. */
    public static void logo(GuiGraphicsExtractor g, int screenWidth, float alpha) {
        if (logo == null) {
            logo = new LogoRenderer(false);
        }
        logo.extractRenderState(g, screenWidth, alpha);
    }

    /**
     * Register a CPU image as a GUI texture. On failure the texture (or, if it was never created,
     * the image) is closed before the error is rethrown.
     */
    public static Tex registerTexture(Minecraft mc, String key, NativeImage img) {
        Identifier id = Identifier.fromNamespaceAndPath("livingmenu", key);
        DynamicTexture texture = null;
        try {
            // Once the texture exists it holds the image, so exactly one of the two is closed on
            // failure. The key names both the identifier path and the debug label.
            texture = new DynamicTexture(() -> "livingmenu/" + key, img);
            mc.getTextureManager().register(id, texture);
            // The image size is kept so drawTexture can pass the full texture size and turn pixel
            // regions into UVs.
            return new Tex(id, img.getWidth(), img.getHeight());
        } catch (RuntimeException | Error failure) {
            if (texture != null) {
                texture.close();
            } else {
                img.close();
            }
            // Only unchecked failures are caught and they are rethrown unchanged. The id is never
            // registered by a failed call.
            throw failure;
        }
    }

    /** Release a texture registered via {@link #registerTexture}. */
    public static void releaseTexture(Minecraft mc, Tex t) {
        mc.getTextureManager().release(t.id());
    }

    /**
     * Blit a sub-region of a registered texture. Takes only {@link Tex}, so callers stay free of the
     * render-layer types.
     */
    public static void drawTexture(GuiGraphicsExtractor g, Tex t, int x, int y,
            int destW, int destH, int srcU, int srcV, int regionW, int regionH) {
        // blit takes source UV before the destination size, unlike this method's parameter order.
        g.blit(RenderPipelines.GUI_TEXTURED, t.id(), x, y, srcU, srcV, destW, destH,
                regionW, regionH, t.w(), t.h());
    }

    /**
     * Take a screenshot of the main render target; {@code callback} receives the image.
     */
    public static void screenshot(Minecraft mc, Consumer<NativeImage> callback) {
        Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), callback);
    }

    /**
     * Remove the {@code Player} compound under the {@code Data} key of {@code level.dat}.
     */
    public static void stripPlayer(Path levelDat) throws IOException {
        // Reads with no size cap on the NBT data.
        CompoundTag root = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap());
        CompoundTag data = root.getCompoundOrEmpty("Data");
        data.remove("Player");
        // The file is rewritten even when there was no Player entry.
        NbtIo.writeCompressed(root, levelDat);
    }

    // matrix push/translate/scale/pop.

    /** Push the GUI matrix translated to {@code (px, py)} and uniformly scaled by {@code s}. */
    public static void pushScale(GuiGraphicsExtractor g, float px, float py, float s) {
        Matrix3x2fStack m = g.pose();
        // Every push must be matched by one popMatrix, or later GUI draws inherit this transform.
        m.pushMatrix();
        m.translate(px, py);
        m.scale(s, s);
    }

    /**
     * Push the GUI matrix scaled by {@code s} about the pivot {@code (cx, cy)} — translate, scale,
     * then translate back, so the pivot stays fixed.
     */
    public static void pushScaleAround(GuiGraphicsExtractor g, float cx, float cy, float s) {
        Matrix3x2fStack m = g.pose();
        m.pushMatrix();
        m.translate(cx, cy);
        m.scale(s, s);
        // Example: pivot (100, 50) and s = 2 send (110, 50) to (120, 50), while the pivot maps to
        // itself.
        m.translate(-cx, -cy);
    }

    /** Pop the matrix pushed by {@link #pushScale} / {@link #pushScaleAround}. */
    public static void popMatrix(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }

    /** Play a one-shot UI sound. */
    public static void playUi(Holder<SoundEvent> sound, float pitch, float volume) {
        // Uses the global client instance, so this must run on the client.
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(sound.value(), pitch, volume));
    }

    /** Play a one-shot UI sound by value (not a registry holder). */
    public static void playUi(SoundEvent sound, float pitch, float volume) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }
}
