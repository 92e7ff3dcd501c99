// Stand-in for Minecraft's world data: the Data compound of level.dat, plus the world seed.
package net.minecraft.world.level.storage;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class WorldData implements LevelData {
    private final CompoundTag root;
    private final long seed;

    /** root is the whole level.dat compound; its Data compound is created when missing. */
    public WorldData(CompoundTag root, long seed) {
        this.root = root;
        this.seed = seed;
        if (root.getCompound("Data").isEmpty()) root.put("Data", new CompoundTag());
    }

    public CompoundTag root() { return root; }
    public CompoundTag data() { return root.getCompound("Data").orElseThrow(); }
    public long seed() { return seed; }

    public String getLevelName() { return data().getStringOr("LevelName", "Nouveau monde"); }
    public GameType getGameType() { return GameType.byId(data().getIntOr("GameType", 0)); }
    public long getDayTime() { return data().getLongOr("DayTime", 0); }
    public void setDayTime(long time) { data().putLong("DayTime", time); }

    public void setWeather(boolean raining, boolean thundering) {
        data().putBoolean("raining", raining);
        data().putBoolean("thundering", thundering);
    }

    /** The saved player (position, rotation, game mode), absent in a new world or a preview copy. */
    public Optional<CompoundTag> getLoadedPlayerTag() { return data().getCompound("Player"); }

    @Override public RespawnData getRespawnData() {
        return data().read("spawn", RespawnData.CODEC)
                .orElseGet(() -> RespawnData.of(Level.OVERWORLD, new BlockPos(0, 64, 0), 0f, 0f));
    }
}
