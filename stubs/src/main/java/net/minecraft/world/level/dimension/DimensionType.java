// Stand-in for Minecraft's dimension type: the vertical extent of a level.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384);

    public int maxY() { return minY + height - 1; }
}
