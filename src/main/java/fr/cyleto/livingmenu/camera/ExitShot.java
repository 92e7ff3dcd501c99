package fr.cyleto.livingmenu.camera;

/**
 * Courbe pure d'échappement cinématique : la caméra recule depuis le préréglage,
 * s'élève et applique le même lacet que le joueur pour revenir derrière lui.
 */
public record ExitShot(double x, double y, double z, double yaw, double pitch) {

    /**
     * The target is 9 blocks behind the player's yaw and 3 above the eye, pitched atan2(2.75, 9) ≈
     * 17°. IEEEremainder turns the shorter way.
     */
    public static ExitShot sample(ExitShot start, double eyeX, double eyeY, double eyeZ, double playerYaw, double progress) {
        double t = ease(progress);
        double radians = Math.toRadians(playerYaw);
        double pullbackX = eyeX + Math.sin(radians) * 9.0;
        double riseY = eyeY + 3.0;
        double pullbackZ = eyeZ - Math.cos(radians) * 9.0;
        double yawDelta = Math.IEEEremainder(playerYaw - start.yaw, 360.0);
        double targetPitch = Math.toDegrees(Math.atan2(2.75, 9.0));
        return new ExitShot(
                start.x + (pullbackX - start.x) * t,
                start.y + (riseY - start.y) * t,
                start.z + (pullbackZ - start.z) * t,
                start.yaw + yawDelta * t,
                start.pitch + (targetPitch - start.pitch) * t);
    }

    /** Noir retardé, de 12 % à 88 % de la progression. */
    public static double blackout(double progress) {
        // Progress 0.12 gives 0, 0.5 gives 0.5, and 0.88 gives 1.
        return ease((progress - .12) / .76);
    }

    public static double ease(double progress) {
        double t = Math.max(0, Math.min(1, progress));
        // Quintic smootherstep clamped to 0..1, with zero slope at both ends.
        return t * t * t * (t * (t * 6 - 15) + 10);
    }
}
