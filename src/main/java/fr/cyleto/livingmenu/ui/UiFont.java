package fr.cyleto.livingmenu.ui;

/**
 * Holds only a readiness flag and has no instances.
 */
public final class UiFont {

    /** Vrai une fois la police d'interface prête. */
    public static boolean ready;

    private UiFont() {}
}
