/*
 * Builds a randomized 30-second shot around a subject. It starts from subject.copy(), draws a type
 * other than previous, then fills the path and pacing fields from random within fixed ranges.
 */
package fr.cyleto.livingmenu.camera;

import fr.cyleto.livingmenu.model.Shot;
import fr.cyleto.livingmenu.model.ShotType;

import java.util.Random;

/** Random variations of a subject shot, each of a different type than the previous one. */
final class ShotVariations {
    private ShotVariations() {}

    static Shot next(Shot subject, ShotType previous, Random random) {
        Shot s = subject.copy();
        ShotType[] types = ShotType.values();
        // Redraws until the type differs from previous; a null previous accepts the first draw.
        do {
            s.type = types[random.nextInt(types.length)];
        } while (s.type == previous);
        s.duration = 30.0;
        s.angle = random.nextDouble() * 360;
        // Radius 30–44, and the pace bias and amplitude below, fall inside the ranges ShotMath
        // clamps to, so those clamps leave them unchanged.
        s.radius = 30 + random.nextDouble() * 14;
        s.height = switch (s.type) {
            case GROUND_DOLLY -> 16 + random.nextDouble() * 7;
            case RISE_REVEAL, FLYOVER -> 28 + random.nextDouble() * 14;
            default -> 22 + random.nextDouble() * 12;
        };
        s.lateralScale = 0.65 + random.nextDouble() * 0.5;
        s.verticalAmplitude = 2 + random.nextDouble() * 5;
        s.paceBias = (random.nextDouble() - 0.5) * 0.5;
        s.paceAmplitude = 0.12 + random.nextDouble() * 0.16;
        s.pacePhase = random.nextDouble() * Math.PI * 2;
        s.direction = random.nextBoolean() ? 1 : -1;
        return s;
    }
}
