// Stand-in for Minecraft's entity type constants.
package net.minecraft.world.entity;

import net.minecraft.client.player.LocalPlayer;

public final class EntityTypes {
    /**
     * Types carry only an eye height here.
     */
    public static final EntityType<Marker> MARKER = new EntityType<>(0f);
    public static final EntityType<LocalPlayer> PLAYER = new EntityType<>(1.62f);

    private EntityTypes() {}
}
