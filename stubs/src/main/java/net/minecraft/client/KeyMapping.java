// Stand-in for Minecraft's key binding (a named action bound to a key number, see KeyEvent).
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Bindings in this stub hold a fixed French label and a plain key number (A to Z are 4 to 29, and
 * space is 44), unlike Minecraft, whose bindings hold a translation key, a category and GLFW key
 * codes (A is 65).
 */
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
                {"key.forward", "Avancer", "26"}, {"key.left", "Aller à gauche", "4"}, {"key.back", "Reculer", "22"},
                {"key.right", "Aller à droite", "7"}, {"key.jump", "Sauter", "44"}, {"key.sneak", "S'accroupir", "225"},
                {"key.sprint", "Courir", "224"}, {"key.inventory", "Inventaire", "8"}, {"key.swapOffhand", "Échanger les objets en main", "9"},
                {"key.drop", "Jeter l'objet sélectionné", "20"}, {"key.chat", "Ouvrir le tchat", "23"}, {"key.command", "Entrer une commande", "56"},
                {"key.playerlist", "Liste des joueurs", "43"}, {"key.screenshot", "Prendre une capture d'écran", "59"},
                {"key.togglePerspective", "Changer de perspective", "62"}, {"key.fullscreen", "Plein écran", "68"}, {"key.advancements", "Progrès", "15"}};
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

    /** Display name of a key number. */
    public static String keyName(int code) {
        if (code >= 4 && code <= 29) return String.valueOf((char) ('A' + code - 4));
        if (code >= 30 && code <= 39) return String.valueOf((code - 29) % 10);
        if (code >= 58 && code <= 69) return "F" + (code - 57);
        return switch (code) {
            case -1 -> "Aucune";
            case 44 -> "Espace";
            case 56 -> "/";
            case 41 -> "Échap";
            case 40 -> "Entrée";
            case 43 -> "Tab";
            case 225 -> "Maj gauche";
            case 224 -> "Ctrl gauche";
            case 226 -> "Alt gauche";
            default -> "Touche " + code;
        };
    }
}
