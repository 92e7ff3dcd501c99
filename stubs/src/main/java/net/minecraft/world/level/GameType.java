// Stand-in for Minecraft's game mode.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL(0, "survival", "Survie"),
    CREATIVE(1, "creative", "Créatif"),
    ADVENTURE(2, "adventure", "Aventure"),
    SPECTATOR(3, "spectator", "Spectateur");

    private final int id;
    private final String name;
    private final String shortName;

    GameType(int id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    public int getId() { return id; }
    /**
     * Gives a fixed French literal, unlike Minecraft, which returns a translatable "gameMode."
     * component.
     */
    public Component getShortDisplayName() { return Component.literal(shortName); }

    public static GameType byId(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

    /** The mode named "creative" (or its number), or null. */
    public static GameType byName(String name) {
        for (GameType t : values()) if (t.name.equals(name) || String.valueOf(t.id).equals(name)) return t;
        return null;
    }
}
