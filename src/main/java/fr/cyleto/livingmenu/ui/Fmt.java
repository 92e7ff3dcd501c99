package fr.cyleto.livingmenu.ui;

/** Helpers de mise en forme partagés par les écrans du LivingMenu. */
public final class Fmt {

    private Fmt() {}

    /** Ancienneté relative (« il y a 2 jours ») depuis un horodatage epoch ms. */
    public static String ago(long epochMs) {
        // Future timestamps clamp to 0 and read "à l'instant"; months are counted as 30 days, so
        // 65 days gives "2 mois".
        long m = Math.max(0, System.currentTimeMillis() - epochMs) / 60000L;
        if (m < 1) return "à l'instant";
        if (m < 60) return "il y a " + m + " min";
        long h = m / 60;
        if (h < 24) return "il y a " + h + " h";
        long d = h / 24;
        if (d < 30) return "il y a " + d + (d > 1 ? " jours" : " jour");
        long mo = d / 30;
        return "il y a " + mo + " mois";
    }

    /** Durée en secondes → « 3 h 25 » ou « 25 min ». */
    public static String duration(long totalSeconds) {
        // Leftover seconds are dropped: 12300 s gives "3 h 25", 90 s gives "1 min".
        long mins = totalSeconds / 60, h = mins / 60, rm = mins % 60;
        return h > 0 ? h + " h " + String.format("%02d", rm) : rm + " min";
    }
}
