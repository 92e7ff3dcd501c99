package fr.cyleto.livingmenu.model;

/** Un plan de caméra : cadre et mouvement au sein d'une cellule. */
public class Shot {
    public ShotType type = ShotType.FLYOVER;
    public double x, z, y, angle;   // point focal
    public double x2, z2;           // second point pour le plan "valley"
    /**
     * x2 and z2 are used only when hasB is true.
     */
    public boolean hasB;
    public double duration = 17, radius = 20, height = 22;
    public double lateralScale = 0.8, verticalAmplitude = 4;
    public double paceBias = 0.2, paceAmplitude = 0.18; // biais et modulation de vitesse
    public double pacePhase;
    public int direction = 1;

    /**
     * Copies field by field, so any new field must be added here or the planner's variants will
     * lose it.
     */
    public Shot copy() {
        Shot s = new Shot();
        s.type = type;
        s.x = x;
        s.z = z;
        s.y = y;
        s.angle = angle;
        s.x2 = x2;
        s.z2 = z2;
        s.hasB = hasB;
        s.duration = duration;
        s.radius = radius;
        s.height = height;
        s.lateralScale = lateralScale;
        s.verticalAmplitude = verticalAmplitude;
        s.paceBias = paceBias;
        s.paceAmplitude = paceAmplitude;
        s.pacePhase = pacePhase;
        s.direction = direction;
        return s;
    }
}
