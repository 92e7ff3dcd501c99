/*
 * Computes camera poses for looping shots around a center point. progress warps time, path maps it
 * onto a closed horizontal curve picked by the shot type, and pose lifts that point clear of the
 * terrain and aims it at the center. Non-finite terrain heights fall back to s.y at the center and
 * to the local ground elsewhere.
 */
package fr.cyleto.livingmenu.camera;

import fr.cyleto.livingmenu.model.Shot;

/**
 * Cinematic-shot math (paths + easing). The camera's vertical position is computed inside
 * {@link #pose} from the terrain; {@code s.y} is only used when the terrain height is unknown.
 */
public final class ShotMath {
    private ShotMath() {
    }

    public static double clamp01(double t) {
        return Math.max(0, Math.min(1, t));
    }

    /**
     * Smoothstep 3t²−2t³, with zero slope at both ends; 0.25 gives 0.15625.
     */
    public static double smooth(double t) {
        t = clamp01(t);
        return t * t * (3 - 2 * t);
    }

    /**
     * Quintic 6t⁵−15t⁴+10t³, flat in slope and curvature at both ends; 0.25 gives about 0.1035.
     */
    public static double smoother(double t) {
        t = clamp01(t);
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /** Mostly-linear pacing with a bounded, phase-anchored ease; endpoints stay exact. */
    public static double progress(Shot s, double t) {
        t = clamp01(t);
        double wave = 2 * Math.PI * t;
        double bias = Math.max(-0.3, Math.min(0.3, s.paceBias));
        double amp = Math.max(0, Math.min(0.3, s.paceAmplitude));
        // Both sine terms vanish at t=0 and t=1, keeping the endpoints exact. With the clamps
        // above, the slope 1 + bias·cos(2πt) + amp·cos(4πt+phase) stays at least 0.4, so the
        // motion never reverses.
        return clamp01(t + bias * Math.sin(wave) / (2 * Math.PI) + amp * (Math.sin(2 * wave + s.pacePhase) - Math.sin(s.pacePhase)) / (4 * Math.PI));
    }

    private static double ground(Terrain terrain, double x, double z, double fallback) {
        double y = terrain.ground(x, z);
        return Double.isFinite(y) ? y : fallback;
    }

    /**
     * pose reuses phase and the normal (nx, nz) to sway its look target.
     */
    private record PathPoint(double x, double z, double lift, double phase, double nx, double nz) {
    }

    /** A closed curve: one full turn of the phase, so the shot starts and ends at the same point. */
    private static PathPoint path(Shot s, double t) {
        double u = progress(s, t);
        // A zero or positive direction turns one way, a negative one the other.
        double phase = u * Math.PI * 2 * (s.direction < 0 ? -1 : 1);
        double a = Math.toRadians(s.angle);
        // (nx, nz) is (dx, dz) turned 90°, so forward follows the angle and lateral crosses it.
        double dx = Math.cos(a), dz = Math.sin(a), nx = -dz, nz = dx;
        double r = Math.max(24, Math.min(48, s.radius));
        double lateral, forward, lift;
        // Every case uses only sin and cos of phase, so t=0 and t=1 meet; ORBIT at t=0, for
        // example, sits r blocks along the angle with zero lift.
        switch (s.type) {
            case ORBIT -> {
                forward = r * Math.cos(phase);
                lateral = r * s.lateralScale * Math.sin(phase);
                lift = s.verticalAmplitude * Math.sin(phase);
            }
            case VALLEY -> {
                forward = r * 1.6 * Math.cos(phase);
                lateral = r * 0.45 * Math.sin(phase);
                lift = s.verticalAmplitude * Math.sin(2 * phase);
            }
            case FLYOVER -> {
                forward = r * 1.55 * Math.cos(phase);
                lateral = r * 0.6 * Math.sin(phase);
                lift = s.verticalAmplitude * Math.cos(phase);
            }
            case GROUND_DOLLY -> {
                forward = r * 0.75 * Math.sin(phase);
                lateral = r + 5 * Math.cos(phase);
                lift = 1.5 * Math.sin(phase);
            }
            case VISTA -> {
                forward = -r + 4 * Math.cos(phase);
                lateral = 16 * Math.sin(phase);
                lift = 3 * Math.sin(phase);
            }
            case RISE_REVEAL -> {
                forward = -r - 8 * Math.cos(phase);
                lateral = 14 * Math.sin(phase);
                lift = s.verticalAmplitude * (1 - Math.cos(phase));
            }
            default -> throw new IllegalStateException("Unknown shot type");
        }
        return new PathPoint(s.x + dx * forward + nx * lateral, s.z + dz * forward + nz * lateral, lift, phase, nx, nz);
    }

    /**
     * Highest ground among the point and eight neighbours 10 blocks out at 45° steps; unknown
     * neighbours count as the local height.
     */
    private static double ridge(Terrain terrain, double x, double z, double fallback) {
        double local = ground(terrain, x, z, fallback);
        double highest = local;
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            highest = Math.max(highest, ground(terrain, x + 10 * Math.cos(a), z + 10 * Math.sin(a), local));
        }
        return highest;
    }

    /**
     * Samples t = 0, 1/32 … 31/32, since t=1 repeats t=0, and adds the same 12-block margin pose
     * uses.
     */
    public static double routeClearance(Shot s, Terrain terrain) {
        double center = ground(terrain, s.x, s.z, s.y);
        double highest = center;
        for (int i = 0; i < 32; i++) {
            PathPoint p = path(s, i / 32.0);
            highest = Math.max(highest, ridge(terrain, p.x(), p.z(), center));
        }
        return highest + 12;
    }

    public static Pose pose(Shot s, double t, Terrain terrain) {
        PathPoint p = path(s, t);
        double center = ground(terrain, s.x, s.z, s.y);
        // Takes the planned height or 12 above the local ridge, whichever is higher, so a low lift
        // cannot sink into hills.
        double py = Math.max(center + s.height + p.lift(), ridge(terrain, p.x(), p.z(), center) + 12);
        // Looks 7 above the center's ground, swaying up to 3 blocks sideways in step with the
        // phase.
        return new Pose(p.x(), py, p.z(),
                s.x + p.nx() * 3 * Math.sin(p.phase()),
                center + 7,
                s.z + p.nz() * 3 * Math.sin(p.phase()));
    }

    public static Pose blend(Pose a, Pose b, double t) {
        return new Pose(lerp(a.x(), b.x(), t), lerp(a.y(), b.y(), t), lerp(a.z(), b.z(), t),
                lerp(a.lx(), b.lx(), t), lerp(a.ly(), b.ly(), t), lerp(a.lz(), b.lz(), t));
    }
}
