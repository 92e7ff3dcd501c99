// Stand-in for Minecraft's world list entry, read from a world's level.dat.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import net.minecraft.world.level.GameType;

public class LevelSummary {
    private final String levelId;
    private final String levelName;
    private final long lastPlayed;
    private final GameType gameMode;
    private final boolean hardcore;
    private final boolean disabled;
    private final Path icon;

    public LevelSummary(String levelId, String levelName, long lastPlayed, GameType gameMode, boolean hardcore,
                        boolean disabled, Path icon) {
        this.levelId = levelId;
        this.levelName = levelName;
        this.lastPlayed = lastPlayed;
        this.gameMode = gameMode;
        this.hardcore = hardcore;
        this.disabled = disabled;
        this.icon = icon;
    }

    public String getLevelId() { return levelId; }
    public String getLevelName() { return levelName; }
    public long getLastPlayed() { return lastPlayed; }
    public GameType getGameMode() { return gameMode; }
    public boolean isHardcore() { return hardcore; }
    /** True when level.dat could not be read. */
    public boolean isDisabled() { return disabled; }
    /** The world's icon.png (it may not exist). */
    public Path getIcon() { return icon; }
}
