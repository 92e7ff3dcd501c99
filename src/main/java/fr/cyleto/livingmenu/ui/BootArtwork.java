/*
 * Picks one of three bundled JPEG photographs at random, decodes it on a low-priority daemon
 * thread, and hands the decoded image to the render thread through the `pending` slot guarded by
 * this object's monitor. The render thread calls update to collect that image, wrap it in a
 * DynamicTexture and register it under a fixed identifier; render then draws it over a black fill
 * with a darkening ramp at the bottom. Errors from decoding, from the upload or passed to
 * failRendering are logged on the next update, which then closes the artwork. close must run on
 * the render thread, does nothing on a second call, frees any image still pending and gives back
 * the texture.
 */
package fr.cyleto.livingmenu.ui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import fr.cyleto.livingmenu.LivingMenuClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public final class BootArtwork implements AutoCloseable {
    private static final String[] SCENES = {"jungle", "mountains", "cherry"};
    private static final int WIDTH = 1920, HEIGHT = 1080;
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("livingmenu", "cinematic/boot_still");

    /**
     * Chosen once per instance; decode builds the resource path from this name.
     */
    private final String scene = SCENES[ThreadLocalRandom.current().nextInt(SCENES.length)];
    /**
     * Written only by the decode thread and emptied by update or close, always under the monitor,
     * so each image has one owner that must close it.
     */
    private NativeImage pending;
    /**
     * Volatile because the decode thread reads it outside the lock when deciding whether to record
     * a failure.
     */
    private volatile boolean closed;
    private volatile Throwable failure;
    private DynamicTexture texture;
    private boolean registered;

    /**
     * The decode thread starts at once. As a daemon thread, it does not keep the JVM alive if the
     * game exits mid-decode.
     */
    public BootArtwork() {
        /* Décoder une frame 1080p prend du temps : le travail reste en arrière-plan,
         * sur un thread de priorité réduite. */
        Thread worker = new Thread(this::decode, "Living Menu intro photograph");
        worker.setDaemon(true);
        worker.setPriority(Thread.NORM_PRIORITY - 1);
        worker.start();
    }

    private void decode() {
        NativeImage image = null;
        try (InputStream input = BootArtwork.class.getResourceAsStream("/assets/livingmenu/cinematic/" + scene + ".jpg")) {
            if (input == null) throw new IOException("Missing intro photograph: " + scene);
            // readNBytes stops after 3,000,001 bytes, so a longer file reaches the decoder cut
            // short.
            byte[] data = input.readNBytes(3_000_001);
            image = MovieJpeg.decode(data, WIDTH, HEIGHT);
            // Handoff under the monitor. If close already ran, the image is not published and the
            // finally block frees it; otherwise clearing the local hands ownership to `pending`,
            // so finally leaves it alone.
            synchronized (this) {
                if (closed) return;
                pending = image;
                image = null;
            }
        } catch (Throwable error) {
            // An error that arrives after close is dropped, so the next update does not log it.
            if (!closed) failure = error;
        } finally {
            if (image != null) image.close();
        }
    }

    public void update(boolean resourceFailed) {
        RenderSystem.assertOnRenderThread();
        if (closed) return;
        // Either kind of failure closes the artwork, so hasFrame stays false and loading carries
        // on without the photograph.
        if (resourceFailed || failure != null) {
            if (failure != null) LivingMenuClient.LOG.warn("Intro photograph unavailable; continuing native loading", failure);
            close();
            return;
        }

        NativeImage image;
        // Taking and clearing the slot in one locked step leaves the image owned only by this
        // method from here on.
        synchronized (this) {
            image = pending;
            pending = null;
        }
        if (image == null) return;

        // Once the DynamicTexture exists it owns the image, and close frees it through the
        // texture. If register then throws, `registered` stays false and close closes the texture
        // directly, so the image is never closed twice.
        boolean transferred = false;
        try {
            texture = new DynamicTexture(() -> "Living Menu intro photograph", image);
            transferred = true;
            Minecraft.getInstance().getTextureManager().register(TEXTURE, texture);
            registered = true;
        } catch (Throwable error) {
            if (!transferred) image.close();
            LivingMenuClient.LOG.warn("Intro photograph upload failed; continuing native loading", error);
            close();
        }
    }

    /**
     * True only after a successful upload and before close.
     */
    public boolean hasFrame() { return !closed && texture != null; }
    public boolean isClosed() { return closed; }
    /**
     * Only records the error; the artwork closes on the next update.
     */
    public void failRendering(Throwable error) { failure = error; }

    public void render(GuiGraphicsExtractor graphics, int width, int height, float opacity) {
        RenderSystem.assertOnRenderThread();
        if (!hasFrame() || width <= 0 || height <= 0) return;
        // The picture is drawn into the rectangle MovieViewport.fit returns for this screen size.
        // The black fill beneath it, at the same opacity, covers whatever that rectangle leaves
        // out.
        MovieViewport viewport = MovieViewport.fit(width, height, WIDTH, HEIGHT);
        graphics.fill(0, 0, width, height, ARGB.colorFromFloat(opacity, 0f, 0f, 0f));
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                viewport.x(), viewport.y(), 0, 0,
                viewport.width(), viewport.height(), WIDTH, HEIGHT, WIDTH, HEIGHT,
                ARGB.white(opacity));

        /* A short alpha ramp at the bottom gives the footer text some contrast. */
        int fade = Math.max(16, height / 7);
        // Height 480 gives a 68-row fade. Row i sits i pixels above the bottom edge with alpha
        // 0.42 × (1 − i/68) × opacity, so the bottom row is darkest and the top row almost clear.
        for (int i = 0; i < fade; i++) {
            float alpha = 0.42f * (1f - (float) i / fade) * opacity;
            graphics.fill(0, height - 1 - i, width, height - i, Skin.argb(alpha, 0x050A08));
        }
    }

    @Override
    public void close() {
        RenderSystem.assertOnRenderThread();
        synchronized (this) {
            // Makes close idempotent; the check and the flag change share the lock with decode's
            // handoff.
            if (closed) return;
            closed = true;
            if (pending != null) {
                pending.close();
                pending = null;
            }
        }
        if (texture != null) {
            try {
                // A registered texture is given back through the texture manager; an unregistered
                // one is closed here.
                if (registered) Minecraft.getInstance().getTextureManager().release(TEXTURE);
                else texture.close();
            } catch (Throwable error) {
                LivingMenuClient.LOG.warn("Cannot release intro photograph", error);
            } finally {
                // Cleared even when release throws, so hasFrame reports false and close never
                // retries it.
                texture = null;
            }
        }
    }
}
