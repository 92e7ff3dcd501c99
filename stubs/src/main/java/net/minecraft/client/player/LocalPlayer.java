// Stand-in for Minecraft's client player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Entity {
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level) {
        super(EntityTypes.PLAYER, level);
    }

    public ClientLevel clientLevel() { return (ClientLevel) level; }
    public GameType gameMode() { return gameMode; }
    public void setGameMode(GameType mode) { gameMode = mode; }
    /**
     * Fixed String; Minecraft returns the player's name as a Component.
     */
    public String getName() { return "Player"; }
}
