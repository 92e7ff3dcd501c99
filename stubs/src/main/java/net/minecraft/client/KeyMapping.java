// Stand-in for Minecraft's key binding (a named action bound to a GLFW key code).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private final String name;
    private final String label;
    private final int defaultKey;
    private int key;

    public KeyMapping(String name, String label, int defaultKey) {
        this.name = name;
        this.label = label;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
    }

    /** The game's bindings, each at its default key. */
    public static List<KeyMapping> defaults() {
        List<KeyMapping> all = new ArrayList<>();
        String[][] table = {
                {"key.forward", "Avancer", "87"}, {"key.left", "Aller à gauche", "65"}, {"key.back", "Reculer", "83"},
                {"key.right", "Aller à droite", "68"}, {"key.jump", "Sauter", "32"}, {"key.sneak", "S'accroupir", "340"},
                {"key.sprint", "Courir", "341"}, {"key.inventory", "Inventaire", "69"}, {"key.swapOffhand", "Échanger les objets en main", "70"},
                {"key.drop", "Jeter l'objet sélectionné", "81"}, {"key.chat", "Ouvrir le tchat", "84"}, {"key.command", "Entrer une commande", "47"},
                {"key.playerlist", "Liste des joueurs", "258"}, {"key.screenshot", "Prendre une capture d'écran", "291"},
                {"key.togglePerspective", "Changer de perspective", "294"}, {"key.fullscreen", "Plein écran", "300"}, {"key.advancements", "Progrès", "76"}};
        for (String[] row : table) all.add(new KeyMapping(row[0], row[1], Integer.parseInt(row[2])));
        return all;
    }

    public String getName() { return name; }
    public String getLabel() { return label; }
    public int getDefaultKey() { return defaultKey; }
    public int getKey() { return key; }
    public void setKey(int key) { this.key = key; }
    public boolean isDefault() { return key == defaultKey; }
    public String getKeyName() { return keyName(key); }

    /** Display name of a GLFW key code. */
    public static String keyName(int code) {
        if (code >= 65 && code <= 90 || code >= 48 && code <= 57) return String.valueOf((char) code);
        if (code >= 290 && code <= 314) return "F" + (code - 289);
        return switch (code) {
            case -1 -> "Aucune";
            case 32 -> "Espace";
            case 47 -> "/";
            case 256 -> "Échap";
            case 257 -> "Entrée";
            case 258 -> "Tab";
            case 340 -> "Maj gauche";
            case 341 -> "Ctrl gauche";
            case 342 -> "Alt gauche";
            default -> "Touche " + code;
        };
    }
}
