// Stand-in for Minecraft's command source: who runs a command, from where, and whether it answers.
package net.minecraft.commands;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOG = LoggerFactory.getLogger("Commandes");
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(server, entity, true); }

    public MinecraftServer getServer() { return server; }
    /** The entity running the command (the player for chat commands), or null for the server. */
    public Entity getEntity() { return entity; }
    public String getTextName() { return entity instanceof LocalPlayer p ? p.getName() : "Serveur"; }

    /** Where relative coordinates start: the entity, else the world spawn. */
    public Vec3 getPosition() {
        if (entity != null) return entity.position();
        var spawn = server.getWorldData().getRespawnData().pos();
        return new Vec3(spawn.getX(), spawn.getY(), spawn.getZ());
    }

    /** Every command's result is logged; a silent source is marked so. */
    public void sendSuccess(String message) {
        LOG.info("[{}{}] {}", getTextName(), silent ? ", silencieux" : "", message);
    }
}
