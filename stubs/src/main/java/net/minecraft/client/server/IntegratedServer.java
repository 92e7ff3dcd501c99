// Stand-in for Minecraft's integrated (single-player) server, ticked by the client.
package net.minecraft.client.server;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.WorldStem;
import net.minecraft.world.level.storage.LevelStorageSource;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Minecraft minecraft, LevelStorageSource.LevelStorageAccess storage, WorldStem stem) {
        super(storage, stem, minecraft.options.renderDistance().get());
    }

    /** A chat command typed by the player, run now as the player; failures are logged. */
    public int runPlayerCommand(String command) {
        LocalPlayer player = getPlayerList().getPlayers().isEmpty() ? null : getPlayerList().getPlayers().getFirst();
        try {
            return getCommands().getDispatcher().execute(command, new CommandSourceStack(this, player, false));
        } catch (RuntimeException e) {
            LOG.warn("Commande /{} refusée : {}", command, e.getMessage());
            return 0;
        }
    }
}
