// Stand-in for Minecraft's level data view, with the respawn point kept in level.dat.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    RespawnData getRespawnData();

    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
        /** Encoded as {dimension: "minecraft:overworld", pos: [I; x, y, z], yaw: f, pitch: f}. */
        public static final Codec<RespawnData> CODEC = new Codec<>() {
            @Override public Object encode(RespawnData r) {
                CompoundTag tag = new CompoundTag();
                tag.putString("dimension", r.dimension.location().toString());
                tag.put("pos", new int[]{r.pos.getX(), r.pos.getY(), r.pos.getZ()});
                tag.putFloat("yaw", r.yaw);
                tag.putFloat("pitch", r.pitch);
                return tag;
            }

            @Override public RespawnData decode(Object value) {
                CompoundTag tag = (CompoundTag) value;
                int[] p = (int[]) tag.get("pos");
                Identifier dim = Identifier.parse(tag.getStringOr("dimension", "minecraft:overworld"));
                return of(ResourceKey.create(Level.OVERWORLD.registry(), dim), new BlockPos(p[0], p[1], p[2]),
                        (float) tag.getDoubleOr("yaw", 0), (float) tag.getDoubleOr("pitch", 0));
            }
        };

        public static RespawnData of(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
            return new RespawnData(dimension, pos.immutable(), yaw, pitch);
        }
    }
}
