/*
 * Drives a looping cinematic camera over a list of shots. Each update advances a 30-second clock,
 * samples the shot's pose through ShotMath, raises it to a terrain clearance and eases the camera
 * toward it at capped speeds, blending from the previous shot during a transition. Before the
 * first frame it waits for terrain to be ready at the start pose. beginDrag and endDrag switch to
 * a mouse-driven orbit, and results are published in the out fields and fade.
 */
package fr.cyleto.livingmenu.camera;

import fr.cyleto.livingmenu.model.Shot;

import java.util.List;
import java.util.Random;

/** Orchestre les préréglages, leurs itérations et les transitions de caméra. */
public final class CinematicDirector {

    /**
     * ground supplies terrain height, ready decides whether the camera may start or move over a
     * column, and teleport is called whenever the camera strays more than 16 blocks from the last
     * teleported point.
     */
    public interface WorldAccess {
        double ground(double x, double z);
        boolean ready(double x, double z);
        void teleport(double x, double z);
    }

    private final List<Shot> subjects;
    private final WorldAccess world;
    private final Random random;
    private Shot shot;
    private Shot previous;
    private int idx;
    /**
     * Loops spent on the current subject; locationLoops is the threshold, redrawn in 2 to 4 on
     * each subject change.
     */
    private int loopsAtLocation;
    private int locationLoops;
    private boolean playing;
    private boolean snapped;
    /**
     * Set once the start teleport has been sent, so loading issues it only once.
     */
    private boolean requested;
    private double t;
    private double loadT;
    /**
     * Seconds the start column has been ready without a break; one unready frame resets it.
     */
    private double readyT;
    private double totalPlayT;
    private double transitionTime = 8.0;
    private double x, y, z, yaw, pitch;
    private double push;
    /**
     * Minimum camera height for the current shot; within a loop it is only ever raised.
     */
    private double skyline;
    private double previousSkyline;
    private double skylineT;
    /**
     * NaN means no teleport yet, which forces one on the first playing frame.
     */
    private double lastTpX = Double.NaN, lastTpZ = Double.NaN;
    // Vue libre pilotée à la souris, en orbite autour d'un pivot.
    private boolean dragging;
    private double dragYaw, dragPitch, pivotX, pivotY, pivotZ;
    private static final double DRAG_RADIUS = 24.0;

    /**
     * Published pose, offset by push and kept 1.8 blocks above ground.
     */
    public double outX, outY, outZ, outYaw, outPitch;
    public double fade = 1.0;
    public double shotTime;

    public CinematicDirector(List<Shot> shots, WorldAccess world) {
        this(shots, world, new Random());
    }

    public CinematicDirector(List<Shot> shots, WorldAccess world, Random random) {
        if (shots == null || shots.isEmpty()) throw new IllegalArgumentException("No cinematic subjects");
        subjects = shots.stream().map(Shot::copy).toList();
        this.world = world;
        this.random = random;
        shot = ShotVariations.next(subjects.getFirst(), null, random);
        locationLoops = 2 + random.nextInt(3);
    }

    public Shot current() { return shot; }
    public int index() { return idx; }
    public int count() { return subjects.size(); }
    public boolean playing() { return playing; }

    /** Recul de la caméra le long de sa visée, en blocs. */
    public void setPush(double blocks) {
        push = Double.isFinite(blocks) ? blocks : 0.0;
    }

    /** Passe en vue libre autour d'un pivot situé à {@link #DRAG_RADIUS} blocs devant la caméra. */
    public boolean beginDrag() {
        // Drag is refused while loading, before the first snap, or while a push offset is applied.
        if (!playing || !snapped || push != 0.0) return false;
        dragging = true;
        dragYaw = yaw;
        dragPitch = pitch;
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        // The pivot lies DRAG_RADIUS blocks along the view (horizontal forward is -sin yaw, cos
        // yaw; positive pitch looks down), and manualFrame applies the inverse offset, so the
        // camera starts exactly on its orbit.
        pivotX = x - Math.sin(ry) * Math.cos(rp) * DRAG_RADIUS;
        pivotZ = z + Math.cos(ry) * Math.cos(rp) * DRAG_RADIUS;
        pivotY = y - Math.sin(rp) * DRAG_RADIUS;
        return true;
    }

    /** Applique un déplacement de souris, borné à ±0,25 par appel. */
    public void drag(double dx, double dy) {
        if (!dragging || !Double.isFinite(dx) || !Double.isFinite(dy)) return;
        // One call turns at most 35 degrees of yaw (0.25 × 140) and 20 of pitch (0.25 × 80); pitch
        // stays within ±55.
        dragYaw -= Math.max(-.25, Math.min(.25, dx)) * 140;
        dragPitch = Math.max(-55, Math.min(55, dragPitch - Math.max(-.25, Math.min(.25, dy)) * 80));
    }

    /** Rend la main au morceau sans téléporter : il rejoint son objectif à vitesse bornée. */
    public void endDrag() {
        dragging = false;
    }

    public boolean dragging() { return dragging; }

    private void manualFrame(double dt) {
        // Frame-rate independent smoothing; yaw turns at most 90 degrees per second along the
        // shorter way round, pitch at most 55.
        double follow = 1 - Math.exp(-dt * 12);
        yaw += Math.max(-dt * 90, Math.min(dt * 90, wrap(dragYaw - yaw) * follow));
        pitch += Math.max(-dt * 55, Math.min(dt * 55, (dragPitch - pitch) * follow));
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        double nextX = pivotX + Math.sin(ry) * Math.cos(rp) * DRAG_RADIUS;
        double nextZ = pivotZ - Math.cos(ry) * Math.cos(rp) * DRAG_RADIUS;
        // Over unready terrain the camera holds position and only the ground clamp below applies.
        if (world.ready(nextX, nextZ)) {
            // Avance bornée vers la position voulue, sans passer sous le sol.
            double dx = nextX - x, dz = nextZ - z, d = Math.hypot(dx, dz), lim = dt * 18;
            double step = Math.min(d, lim);
            double nx = x + (d > 1e-8 ? dx / d * step : 0), nz = z + (d > 1e-8 ? dz / d * step : 0);
            double floor = ground(nx, nz) + 1.8;
            // Horizontal motion happens only if the current height clears the new spot; otherwise
            // the camera first climbs, at most 12 blocks per second.
            if (y >= floor) { x = nx; z = nz; }
            double desired = Math.max(pivotY + Math.sin(rp) * DRAG_RADIUS, Math.max(floor, ground(x, z) + 1.8));
            y += Math.max(-dt * 12, Math.min(dt * 12, desired - y));
        }
        y = Math.max(y, ground(x, z) + 1.8);
        if (Math.hypot(x - lastTpX, z - lastTpZ) > 16) teleport(x, z);
        output();
    }

    private double ground(double px, double pz) {
        double g = world.ground(px, pz);
        // A non-finite terrain height falls back to the shot's own height.
        return Double.isFinite(g) ? g : shot.y;
    }

    /** dt en secondes réelles. */
    public void update(double dt) {
        if (!Double.isFinite(dt) || dt <= 0) return;
        // Hitches are capped so one frame cannot jump far: a 0.5 s stall advances only 0.1 s.
        dt = Math.min(.1, dt);
        // La vue libre n'attend pas les chunks.
        if (dragging) { manualFrame(dt); return; }
        if (!playing) {
            loadT += dt;
            Pose start = ShotMath.pose(shot, 0, this::ground);
            if (!requested) { teleport(start.x(), start.z()); requested = true; }
            // Attend que les chunks du départ soient prêts ; abandonne après 15 s.
            outX = start.x(); outY = start.y(); outZ = start.z();
            // The exception leaves update, so the caller must handle a start that never loads.
            if (loadT > 15 && !world.ready(start.x(), start.z()))
                throw new IllegalStateException("Cinematic chunks did not arrive");
            readyT = world.ready(start.x(), start.z()) ? readyT + dt : 0;
            // Starting needs 0.15 s of continuous readiness.
            if (readyT < .15) return;
            skyline = ShotMath.routeClearance(shot, this::ground);
            playing = true;
        }
        t += dt;
        totalPlayT += dt;
        // Keeping the overshoot keeps timing continuous across loops.
        if (t >= 30) { t -= 30; nextLoop(); }
        // Every 0.75 s the clearance is resampled and can only go up.
        if ((skylineT += dt) >= .75) { skylineT = 0; skyline = Math.max(skyline, ShotMath.routeClearance(shot, this::ground)); }
        shotTime = t;
        Pose target = elevated(ShotMath.pose(shot, t / 30.0, this::ground), skyline);
        if (previous != null) {
            // The previous shot keeps playing at the same clock while the blend weight goes from 0
            // to 1 over transitionTime.
            Pose old = elevated(ShotMath.pose(previous, (t % 30.0) / 30.0, this::ground), previousSkyline);
            target = ShotMath.blend(old, target, ShotMath.smoother(t / transitionTime));
            if (t >= transitionTime) previous = null;
        }
        if (!snapped) {
            // The first playing frame snaps to the target, so no easing from the loading position.
            x = target.x(); y = target.y(); z = target.z(); yaw = yaw(target, x, z); pitch = pitch(target, x, y, z); snapped = true;
        } else {
            // Suit la cible à vitesse bornée sans traverser le relief.
            double dxT = target.x() - x, dzT = target.z() - z, goal = Math.hypot(dxT, dzT);
            double alpha = 1 - Math.exp(-dt * 3.5);
            // At dt 0.1, alpha is about 0.295; a target 40 blocks away gives 11.8, capped to 0.9
            // blocks (9 per second).
            double step = Math.min(goal * alpha, dt * 9.0);
            double nx = x + (goal > 1e-8 ? dxT / goal * step : 0), nz = z + (goal > 1e-8 ? dzT / goal * step : 0);
            double nextClear = ground(nx, nz) + 8.0;
            boolean landed = world.ready(nx, nz) && y >= nextClear;
            if (landed) { x = nx; z = nz; }
            double floor = ground(x, z) + 8.0;
            // Without a landing, the camera aims 2 blocks above the next spot's clearance so it
            // climbs before moving on.
            double wanted = Math.max(target.y(), landed ? floor : Math.max(floor, nextClear + 2.0));
            y += Math.max(-dt * 7, Math.min(dt * 7, (wanted - y) * alpha));
            yaw += Math.max(-dt * 20, Math.min(dt * 20, wrap(yaw(target, x, z) - yaw) * alpha));
            pitch += Math.max(-dt * 12, Math.min(dt * 12, (pitch(target, x, y, z) - pitch) * alpha));
        }
        y = Math.max(y, ground(x, z) + 1.8);
        // fade goes from 1 to 0 over the first 0.65 s of playback.
        fade = 1.0 - ShotMath.smooth(totalPlayT / .65);
        if (Double.isNaN(lastTpX) || Math.hypot(x - lastTpX, z - lastTpZ) > 16) teleport(x, z);
        output();
    }

    private void nextLoop() {
        previous = shot; previousSkyline = skyline;
        // Change de sujet après quelques boucles, si la caméra est restée proche du sujet actuel.
        if (++loopsAtLocation >= locationLoops && subjects.size() > 1 && Math.hypot(x - shot.x, z - shot.z) < 85) {
            // Redraws until the index differs; the size check above keeps this loop finite.
            int next; do { next = random.nextInt(subjects.size()); } while (next == idx); idx = next; loopsAtLocation = 0; locationLoops = 2 + random.nextInt(3);
        }
        shot = ShotVariations.next(subjects.get(idx), previous.type, random);
        skyline = ShotMath.routeClearance(shot, this::ground);
        // Transition lasts distance / 6 seconds, clamped to 8..24: 60 blocks give 10 s, 30 give 8,
        // 200 give 24.
        transitionTime = Math.max(8, Math.min(24, Math.hypot(shot.x - previous.x, shot.z - previous.z) / 6.0));
    }

    private void teleport(double px, double pz) {
        world.teleport(px, pz); lastTpX = px; lastTpZ = pz;
    }

    /**
     * Converts the look direction to Minecraft-style yaw, where forward is (-sin yaw, cos yaw).
     */
    private static double yaw(Pose p, double px, double pz) { return Math.toDegrees(Math.atan2(p.lz() - pz, p.lx() - px)) - 90.0; }
    private static double pitch(Pose p, double px, double py, double pz) {
        // Pitch is the negated elevation angle, clamped between 12 degrees up and 32 degrees down.
        return Math.max(-12, Math.min(32, -Math.toDegrees(Math.atan2(p.ly() - py, Math.hypot(p.lx() - px, p.lz() - pz)))));
    }
    private static Pose elevated(Pose p, double floor) { return new Pose(p.x(), Math.max(p.y(), floor), p.z(), p.lx(), p.ly(), p.lz()); }

    private void output() {
        double ry = Math.toRadians(yaw), rp = Math.toRadians(pitch);
        // Adding sin and cos with these signs moves backward along the view, so push pulls the
        // camera back.
        outX = x + Math.sin(ry) * Math.cos(rp) * push;
        outZ = z - Math.cos(ry) * Math.cos(rp) * push;
        outY = Math.max(y + Math.sin(rp) * push, ground(outX, outZ) + 1.8);
        outYaw = yaw; outPitch = pitch;
    }

    /**
     * Maps an angle into [-180, 180]: 350 becomes -10 and -270 becomes 90.
     */
    private static double wrap(double a) { a %= 360.0; return a > 180 ? a - 360 : a < -180 ? a + 360 : a; }
}
