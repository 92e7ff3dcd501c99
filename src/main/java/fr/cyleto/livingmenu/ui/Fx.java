package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Effets d'interface : sons (survol, clic, confirmation, arrivée, intro) et particules d'étincelles.
 * Les erreurs de lecture des sons sont ignorées.
 */
public final class Fx {

    private Fx() {}

    /**
     * 0 means never played, so the first call of each kind is never throttled.
     */
    private static long lastHoverNs;
    private static long lastActionNs;
    private static long lastArrivalNs;

    /** Volume de base multiplié par le réglage de volume du menu. */
    private static float volume(float base) {
        return base * LMConfig.get().uiVolume;
    }

    private static void sound(String path, float pitch, float base) {
        Compat.playUi(SoundEvent.createVariableRangeEvent(
                Identifier.fromNamespaceAndPath("livingmenu", "ui." + path)), pitch, volume(base));
    }

    /** Son de survol, au plus un toutes les 140 ms et muet juste après une action. */
    public static void tick(float pitch) {
        long now = System.nanoTime();
        // Hover sounds need 140 ms since the last hover and 220 ms since the last action.
        if (lastHoverNs != 0 && now - lastHoverNs < 140_000_000) return;
        if (lastActionNs != 0 && now - lastActionNs < 220_000_000) return;
        lastHoverNs = now;
        try {
            // Pitch is clamped to 0.94–1.06 whatever the caller passes.
            sound("hover", Math.max(0.94f, Math.min(1.06f, pitch)), 0.11f);
        } catch (Throwable ignored) {}
    }

    public static void click() { if (!beginAction()) return; try { sound("click", 1.0f, 0.25f); } catch (Throwable ignored) {} }

    public static void confirm() { if (!beginAction()) return; try { sound("confirm", 1.0f, 0.27f); } catch (Throwable ignored) {} }

    /** Limite les sons d'action à un toutes les 100 ms. */
    private static boolean beginAction() {
        long now = System.nanoTime();
        // lastActionNs is also read by tick() and intro(), so a click or confirm briefly mutes
        // hover and arrival sounds.
        if (lastActionNs != 0 && now - lastActionNs < 100_000_000) return false;
        lastActionNs = now;
        return true;
    }

    /** Son d'arrivée, au plus un toutes les 3 s et pas juste après une action. */
    public static void intro() {
        long now = System.nanoTime();
        // Arrival needs 3 s since the previous arrival and 400 ms since the last action.
        if ((lastArrivalNs != 0 && now - lastArrivalNs < 3_000_000_000L)
                || (lastActionNs != 0 && now - lastActionNs < 400_000_000)) return;
        lastArrivalNs = now;
        try { sound("arrival", 1.0f, 0.16f); } catch (Throwable ignored) {}
    }

    /** Son de l'intro cinématique. */
    public static void cinematicIntro() {
        // Not throttled, unlike the other sounds.
        try { sound("awakening", 1.0f, 0.18f); } catch (Throwable ignored) {}
    }

    /** Particules d'étincelles. */
    public static final class Particles {

        private static final class Particle { float x, y, vx, vy, life, max; int rgb, size; }
        private static final int[] COLORS = {0x55FF55, 0xFFE066, 0xFFFFFF, 0x9AF0A0};

        private final List<Particle> list = new ArrayList<>();
        private final Random rnd = new Random();

        /** Éjecte {@code n} particules autour de (x,y). */
        public void burst(float x, float y, int n, float power) {
            // At most 220 live particles; the rest of a burst is dropped once the cap is reached.
            for (int i = 0; i < n && list.size() < 220; i++) {
                Particle p = new Particle();
                p.x = x; p.y = y;
                double a = rnd.nextDouble() * Math.PI * 2;
                float sp = (0.3f + rnd.nextFloat()) * power;
                p.vx = (float) Math.cos(a) * sp;
                // Subtracting power × 0.4 biases the burst upward on screen.
                p.vy = (float) Math.sin(a) * sp - power * 0.4f;
                // Life is 0.5–1.2 s; max keeps the starting value for the fade ratio in draw().
                p.max = p.life = 0.5f + rnd.nextFloat() * 0.7f;
                p.rgb = COLORS[rnd.nextInt(COLORS.length)];
                p.size = 1 + rnd.nextInt(3); // 1-3 px
                list.add(p);
            }
        }

        /** Avance les particules et retire celles éteintes. */
        public void update(float dt) {
            // Iterating backwards lets remove(i) run without skipping the next element.
            for (int i = list.size() - 1; i >= 0; i--) {
                Particle p = list.get(i);
                p.life -= dt;
                if (p.life <= 0) { list.remove(i); continue; }
                p.x += p.vx * dt;
                p.y += p.vy * dt;
                p.vy += 90f * dt; // gravité douce
            }
        }

        /** Dessine les particules, estompées selon leur vie restante. */
        public void draw(GuiGraphicsExtractor g, float alpha) {
            for (Particle p : list) {
                float a = alpha * (p.life / p.max);
                int x = (int) p.x, y = (int) p.y;
                g.fill(x, y, x + p.size, y + p.size, Skin.argb(a, p.rgb));
            }
        }
    }
}
