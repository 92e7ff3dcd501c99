/*
 * Loads world thumbnails lazily as textures keyed by level id, and reloads a thumbnail when a
 * larger size is requested than the one it was loaded for. Textures dropped from the cache wait in
 * a retired list and are only released at the next beginFrame, which also invalidates the keys the
 * retention cache hands back. captureFor takes a screenshot, then crops, scales and writes it on a
 * worker thread. It then updates the profile and invalidates the entry on the client thread, so
 * the next get reads the new file.
 */
package fr.cyleto.livingmenu.ui;

import com.mojang.blaze3d.platform.NativeImage;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.model.WorldProfile;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;

/** Cache paresseux des miniatures de mondes. */
public final class Thumbs {

    /**
     * tex is null only in the MISSING sentinel; icon is true when the image came from the world
     * icon instead of the thumbnail file.
     */
    public record Ref(Compat.Tex tex, boolean icon) {}

    /**
     * Cached for levels with no readable image, so the disk is not checked again on every call;
     * get turns it into null.
     */
    private static final Ref MISSING = new Ref(null, false);
    private static final Map<String, Ref> CACHE = new HashMap<>();
    /**
     * Clamped width and height used for the last load, compared against new requests to detect
     * when a sharper texture is needed.
     */
    private static final Map<String, int[]> REQUESTED = new HashMap<>();
    private static final ThumbnailCache RETENTION = new ThumbnailCache(32);
    /**
     * Textures removed from the cache during a frame; releasing them only at the next beginFrame
     * keeps a Ref returned earlier in that frame usable.
     */
    private static final List<Ref> RETIRED = new ArrayList<>();
    /**
     * Lets only one capture run at a time; cleared by the worker's finally block or by either
     * failure path in captureFor.
     */
    private static final AtomicBoolean CAPTURING = new AtomicBoolean();
    private static final int CAPTURE_WIDTH = 1920;
    private static final int CAPTURE_HEIGHT = 1080;

    /**
     * Appended to the texture key so each reload registers under a new name, even for the same
     * level.
     */
    private static int counter;

    private Thumbs() {}

    /** Retourne la miniature, ou null si aucune image n'est disponible. */
    public static Ref get(String levelId, Path iconPath) {
        return get(levelId, iconPath, 960, 540);
    }

    /** Libère les textures retirées et invalide les entrées expirées de la rétention. */
    public static void beginFrame() {
        Minecraft mc = Minecraft.getInstance();
        for (Ref ref : RETIRED) Compat.releaseTexture(mc, ref.tex());
        RETIRED.clear();
        // Invalidating queues the evicted textures into RETIRED, so they are released on the
        // following beginFrame.
        for (Object key : RETENTION.beginFrame()) invalidate((String) key);
    }

    /**
     * Retourne la miniature avec une résolution suffisante pour la taille demandée.
     * Le fichier haute définition reste la seule source durable de l'image.
     */
    public static Ref get(String levelId, Path iconPath, int requestedWidth, int requestedHeight) {
        // Touched before any lookup, so levels with a MISSING entry also count as used.
        RETENTION.touch(levelId);
        // Clamps the request to 1..960 by 1..540, for example 2000x0 becomes 960x1.
        requestedWidth = Math.max(1, Math.min(960, requestedWidth));
        requestedHeight = Math.max(1, Math.min(540, requestedHeight));
        Ref r = CACHE.get(levelId);
        int[] previous = REQUESTED.get(levelId);
        // Only a real thumbnail is upgraded: if it was loaded for 320x180 and 640x360 is now
        // requested, it is retired and reloaded; requests that are equal or smaller reuse it.
        if (r != null && r != MISSING && !r.icon() && previous != null
                && (requestedWidth > previous[0] || requestedHeight > previous[1])) {
            RETIRED.add(r);
            CACHE.remove(levelId);
            r = null;
        }
        if (r == null) {
            r = MISSING;
            // The thumbnail file wins over the world icon; the icon is loaded at 64x64 and, being
            // flagged as an icon, is not downscaled or upgraded.
            Path thumb = ProfileStore.thumbPath(levelId);
            if (Files.isRegularFile(thumb)) {
                Ref l = load(thumb, levelId, false, requestedWidth, requestedHeight);
                if (l != null) r = l;
            } else if (iconPath != null && Files.isRegularFile(iconPath)) {
                Ref l = load(iconPath, levelId, true, 64, 64);
                if (l != null) r = l;
            }
            // MISSING is cached too, so a failed load is not retried until invalidate removes it.
            CACHE.put(levelId, r);
            REQUESTED.put(levelId, new int[] {requestedWidth, requestedHeight});
        }
        return (r == MISSING) ? null : r;
    }

    private static Ref load(Path file, String levelId, boolean icon, int width, int height) {
        try (InputStream in = Files.newInputStream(file)) {
            NativeImage img = NativeImage.read(in);
            if (!icon && (img.getWidth() > width || img.getHeight() > height)) {
                // Closes the full-size image once the downscaled copy exists.
                try (NativeImage source = img) {
                    img = downscale(source, width, height);
                }
            }
            String key = "thumb_" + Integer.toHexString(levelId.hashCode()) + "_" + (++counter);
            return new Ref(Compat.registerTexture(Minecraft.getInstance(), key, img), icon);
        } catch (Exception e) {
            LivingMenuClient.LOG.debug("miniature illisible : {}", e.toString());
            return null;
        }
    }

    /**
     * Drops the entry and its requested size and queues its texture for release; the next get
     * reads from disk again.
     */
    public static void invalidate(String levelId) {
        Ref r = CACHE.remove(levelId);
        REQUESTED.remove(levelId);
        RETENTION.forget(levelId);
        if (r != null && r != MISSING) RETIRED.add(r);
    }

    /** Indique si la miniature manque ou n'a pas encore son marqueur de format net. */
    public static boolean needsRefresh(String levelId) {
        Path image = ProfileStore.thumbPath(levelId);
        // A thumbnail without its marker file counts as outdated even when the image itself
        // exists.
        return !Files.isRegularFile(image) || !Files.isRegularFile(sharpMarker(image));
    }

    private static Path sharpMarker(Path image) {
        return image.resolveSibling(image.getFileName() + ".sharp-v3-1080p");
    }

    /**
     * Capture l'écran courant comme miniature du monde ; le redimensionnement
     * et l'écriture se font sur le thread "LivingMenu-Thumbnail".
     */
    public static boolean captureFor(WorldProfile p) {
        // Returns false without capturing when no profile is given or another capture is still
        // running.
        if (p == null || !CAPTURING.compareAndSet(false, true)) return false;
        Minecraft mc = Minecraft.getInstance();
        // Read before the screenshot so thumbStamp records the profile state at capture time, even
        // if updatedAt changes while the worker runs.
        long capturedStamp = p.updatedAt;
        try {
            Compat.screenshot(mc, src -> {
                try {
                    Thread worker = new Thread(() -> {
                        // Both the screenshot and the scaled copy are closed when the worker ends,
                        // whether it succeeds or fails.
                        try (NativeImage sourceRes = src; NativeImage out = downscale(src, CAPTURE_WIDTH, CAPTURE_HEIGHT)) {
                            Path image = ProfileStore.thumbPath(p.levelId);
                            out.writeToFile(image);
                            Files.writeString(sharpMarker(image),
                                    out.getWidth() + "x" + out.getHeight() + ", source limited\n");
                            // Profile changes and cache invalidation happen on the client thread,
                            // where the cache maps are otherwise used.
                            mc.execute(() -> {
                                p.thumbStamp = capturedStamp;
                                ProfileStore.save(p);
                                invalidate(p.levelId);
                            });
                        } catch (Throwable t) {
                            LivingMenuClient.LOG.warn("capture de miniature impossible", t);
                        } finally {
                            CAPTURING.set(false);
                        }
                    }, "LivingMenu-Thumbnail");
                    worker.setDaemon(true);
                    worker.start();
                } catch (Throwable t) {
                    src.close();
                    CAPTURING.set(false);
                    LivingMenuClient.LOG.warn("capture de miniature impossible", t);
                }
            });
            // True means the capture was requested, not that the file has been written.
            return true;
        } catch (Throwable t) {
            CAPTURING.set(false);
            LivingMenuClient.LOG.warn("capture de miniature impossible", t);
            return false;
        }
    }

    /**
     * Center-crops the source to the target aspect ratio, then samples bilinearly and never
     * upscales: from 1000x1000 to 1920x1080, the crop is 1000x563 at oy=218, and fit=1 gives a
     * 1000x563 result.
     */
    private static NativeImage downscale(NativeImage src, int w, int h) {
        int sw = src.getWidth(), sh = src.getHeight();
        double aspect = (double) w / h;
        int cw = sw, ch = (int) Math.round(sw / aspect);
        if (ch > sh) {
            ch = sh;
            cw = (int) Math.round(sh * aspect);
        }
        int ox = (sw - cw) / 2, oy = (sh - ch) / 2;
        double fit = Math.min(1.0, Math.min(w / (double) cw, h / (double) ch));
        w = Math.max(1, (int) Math.round(cw * fit));
        h = Math.max(1, (int) Math.round(ch * fit));
        double sx = cw / (double) w, sy = ch / (double) h;
        NativeImage out = new NativeImage(w, h, false);
        try {
            for (int y = 0; y < h; y++) {
                // Maps the center of the output pixel back into the crop and clamps it, so y0 and
                // y1 stay inside it.
                double fy = Math.max(0.0, Math.min(ch - 1, (y + 0.5) * sy - 0.5));
                int y0 = (int) fy;
                int y1 = Math.min(ch - 1, y0 + 1);
                for (int x = 0; x < w; x++) {
                    double fx = Math.max(0.0, Math.min(cw - 1, (x + 0.5) * sx - 0.5));
                    int x0 = (int) fx, x1 = Math.min(cw - 1, x0 + 1);
                    int a = src.getPixel(ox + x0, oy + y0), b = src.getPixel(ox + x1, oy + y0);
                    int c = src.getPixel(ox + x0, oy + y1), d = src.getPixel(ox + x1, oy + y1);
                    double dx = fx - x0, dy = fy - y0;
                    int red = channel(a, b, c, d, 16, dx, dy);
                    int green = channel(a, b, c, d, 8, dx, dy);
                    int blue = channel(a, b, c, d, 0, dx, dy);
                    // Alpha is forced opaque; only the channels at bit offsets 16, 8 and 0 are
                    // interpolated.
                    out.setPixel(x, y, 0xFF000000 | (red << 16) | (green << 8) | blue);
                }
            }
            return out;
        } catch (Throwable t) {
            // Frees the partly written image before rethrowing, since the caller never receives
            // it.
            out.close();
            throw t;
        }
    }

    /**
     * Bilinear blend of one 8-bit channel: a and b form the top row, c and d the bottom row,
     * weighted by the fractions x and y.
     */
    private static int channel(int a, int b, int c, int d, int shift, double x, double y) {
        double top = ((a >> shift) & 0xFF) * (1 - x) + ((b >> shift) & 0xFF) * x;
        double bottom = ((c >> shift) & 0xFF) * (1 - x) + ((d >> shift) & 0xFF) * x;
        return (int) Math.round(top * (1 - y) + bottom * y);
    }
}
