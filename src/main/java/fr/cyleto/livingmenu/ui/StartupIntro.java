/*
 * Drives the startup intro overlay from one static IntroTimeline. arm() starts it only when both
 * enabled and modernUi are on, and update() skips it whenever either is off. Otherwise update()
 * feeds it the readiness flags each frame and fires Fx.cinematicIntro the first time the FILM
 * stage is seen. render draws a loading screen before FILM, or, during FILM, a fading cover and
 * bars that shrink toward the configured letterbox size, then the logo placed by the timeline and
 * a skip hint.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Startup intro overlay driven by {@link IntroTimeline}. */
public final class StartupIntro {

    private static final IntroTimeline timeline = new IntroTimeline();
    /**
     * Never reset, so the intro sound fires at most once while the class stays loaded.
     */
    private static boolean sounded;

    private StartupIntro() {}

    public static void arm() {
        if (LMConfig.get().enabled && LMConfig.get().modernUi) timeline.arm();
    }

    public static void update(double dt) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) { skip(); return; }
        // The second argument is true only when no overlay is showing and UiFont is ready.
        timeline.update(dt,
                minecraft.gui.overlay() == null && UiFont.ready,
                PreviewManager.profile() != null, PreviewManager.isCameraReady(),
                PreviewManager.disabledForNow);
        if (film() && !sounded) { sounded = true; Fx.cinematicIntro(); }
    }

    public static void skip() { timeline.skip(); }
    public static boolean active() { return timeline.active(); }
    public static boolean film() { return timeline.stage() == IntroTimeline.Stage.FILM; }
    public static float menuAlpha() { return (float) timeline.menuAlpha(); }
    public static float lensScale() { return (float) timeline.lensScale(); }
    public static double cameraRate() { return timeline.cameraRate(); }

    public static void render(GuiGraphicsExtractor g, int w, int h, MenuLayout page) {
        if (!active()) return;
        float transition = (float) timeline.handoff();

        if (!film()) {
            g.fill(0, 0, w, h, 0xFF0C1715);
            Skin.text(g, "Préparation de votre monde", 24, h - 44, w - 48, Skin.TEXT_DIM);
            double t = System.nanoTime() / 1e9;
            // Four 3x3 dots 8 px apart pulse between 0.3 and 0.9 alpha, each one radian behind the
            // previous.
            for (int i = 0; i < 4; i++)
                g.fill(w / 2 - 13 + i * 8, h - 24, w / 2 - 10 + i * 8, h - 21,
                        Skin.argb((float) (0.3 + 0.6 * (0.5 + 0.5 * Math.sin(t * 2.6 - i))), 0xA6D4AE));
        } else {
            // The cover fades over the first 0.8 s through ease, e.g. at 0.4 s ease(0.5) = 0.875
            // leaves alpha 0.125.
            float reveal = 1f - Skin.ease((float) (timeline.seconds() / 0.8));
            if (reveal > 0.001f) g.fill(0, 0, w, h, Skin.argb(reveal, 0x0C1715));
            // The bars are 8% of the height at transition 0 and end at 2.5% at transition 1 if
            // letterbox is on, or 0 otherwise, e.g. h = 400 starts at 32 px.
            int bar = (int) (h * (0.08 * (1f - transition) + (LMConfig.get().letterbox ? 0.025 : 0) * transition));
            g.fill(0, 0, w, bar, 0xFF050A08);
            g.fill(0, h - bar, w, h, 0xFF050A08);
            g.fillGradient(0, 0, w, h / 3, Skin.argb((1f - transition) * 0.17f, 0x09130D), 0);
        }

        IntroTimeline.Logo logo = timeline.logo(w, h, page);
        float alpha = (float) timeline.logoAlpha();
        // The scale pivot is lifted by 30 × scale, so the 256-wide logo sits above logo.y.
        Compat.pushScale(g, (float) logo.x(), (float) (logo.y() - 30 * logo.scale()), (float) logo.scale());
        Compat.logo(g, 256, alpha);
        Compat.popMatrix(g);

        // The hint shows only while transition is below 0.6 and fades as transition grows.
        if (film() && transition < 0.6f) {
            Font font = Minecraft.getInstance().font;
            String hint = "Espace pour passer";
            g.text(font, hint, w - 20 - font.width(hint), h - 18,
                    Skin.argb((1f - transition) * 0.65f, 0xC2D0C4), false);
        }
    }
}
