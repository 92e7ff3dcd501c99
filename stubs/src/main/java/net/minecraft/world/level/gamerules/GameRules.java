// Stand-in for Minecraft's game rules (only passed along when a world loads).
package net.minecraft.world.level.gamerules;

public class GameRules {
}
