// Stand-in for Minecraft's heightmap kinds.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        /** Any block that is not air. */
        WORLD_SURFACE;

        public boolean isOpaque(BlockState state) { return !state.isAir(); }
    }
}
