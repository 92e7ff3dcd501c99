// Stand-in for Minecraft's block state (one state per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block getBlock() { return block; }
    public boolean isAir() { return block == Block.AIR; }

    @Override public String toString() { return Block.REGISTRY.getKey(block).toString(); }
}
