// Stand-in for Minecraft's block type, with the few blocks the stand-in world uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final Registry<Block> REGISTRY = new Registry<>();
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block DIRT = register("dirt");
    public static final Block SAND = register("sand");
    public static final Block WATER = register("water");
    public static final Block BEDROCK = register("bedrock");
    public static final Block SNOW_BLOCK = register("snow_block");
    public static final Block OAK_PLANKS = register("oak_planks");

    private final BlockState defaultState = new BlockState(this);

    private static Block register(String path) {
        return REGISTRY.register(Identifier.withDefaultNamespace(path), new Block());
    }

    /** The block named by an id such as "oak_planks" or "minecraft:oak_planks", or null. */
    public static Block byId(String id) {
        return REGISTRY.getValue(Identifier.parse(id));
    }

    public BlockState defaultBlockState() { return defaultState; }
}
