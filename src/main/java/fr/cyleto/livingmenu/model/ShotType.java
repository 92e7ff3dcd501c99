package fr.cyleto.livingmenu.model;

/** Types de plans de caméra, avec leur libellé affiché. */
public enum ShotType {
    ORBIT("Orbite"),              // tourne autour d'un pôle d'activité
    FLYOVER("Survol"),            // survol de la zone
    GROUND_DOLLY("Travelling"),   // travelling près du sol
    RISE_REVEAL("Révélation"),    // part bas et s'élève
    VALLEY("Traversée"),          // va d'un pôle à l'autre
    VISTA("Panorama");            // vue d'ensemble

    /**
     * Gson stores constants by name, so renaming one changes how saved profiles read back.
     */
    public final String label;

    ShotType(String label) {
        this.label = label;
    }
}
