// Stand-in for Minecraft's server player list: the players and the view/simulation distances.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the joined client players in a list and pushes view-distance changes straight to each
 * player's client chunk source.
 */
public class PlayerList {
    private static final Logger LOG = LoggerFactory.getLogger("PlayerList");
    private final MinecraftServer server;
    private final List<LocalPlayer> players = new ArrayList<>();
    private int viewDistance;

    public PlayerList(MinecraftServer server, int viewDistance) {
        this.server = server;
        this.viewDistance = viewDistance;
    }

    /** Places the player where level.dat left it, else at the world spawn, in its saved or the world's mode. */
    public void placeNewPlayer(LocalPlayer player) {
        var data = server.getWorldData();
        CompoundTag saved = data.getLoadedPlayerTag().orElse(null);
        GameType mode = data.getGameType();
        if (saved != null) {
            List<Object> pos = saved.getListOrEmpty("Pos"), rot = saved.getListOrEmpty("Rotation");
            player.moveTo(num(pos, 0), num(pos, 1), num(pos, 2), (float) num(rot, 0), (float) num(rot, 1));
            mode = GameType.byId(saved.getIntOr("playerGameType", mode.getId()));
        } else {
            // The spawn point, lifted onto the ground when it lies below it.
            LevelData.RespawnData spawn = data.getRespawnData();
            int x = spawn.pos().getX(), z = spawn.pos().getZ();
            int y = Math.max(spawn.pos().getY(), player.clientLevel().getHeight(Heightmap.Types.WORLD_SURFACE, x, z));
            // Puts a new player exactly at the centre of the spawn block, without Minecraft's
            // random spawn-radius offset.
            player.moveTo(x + 0.5, y, z + 0.5, spawn.yaw(), spawn.pitch());
        }
        player.setGameMode(mode);
        players.add(player);
        player.clientLevel().getChunkSource().updateViewRadius(viewDistance);
        LOG.info("{} rejoint la partie en {} ({})", player.getName(), player.position(), mode.getShortDisplayName().getString());
    }

    private static double num(List<Object> list, int i) { return i < list.size() && list.get(i) instanceof Number n ? n.doubleValue() : 0; }

    /** The player's entry of level.dat. */
    public CompoundTag savePlayer(LocalPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.put("Pos", List.of(player.getX(), player.getY(), player.getZ()));
        tag.put("Rotation", List.of(player.getYRot(), player.getXRot()));
        tag.putInt("playerGameType", player.gameMode().getId());
        tag.putString("Dimension", player.level().dimension().location().toString());
        return tag;
    }

    public List<LocalPlayer> getPlayers() { return players; }
    public int getViewDistance() { return viewDistance; }

    public void setViewDistance(int chunks) {
        viewDistance = chunks;
        players.forEach(p -> p.clientLevel().getChunkSource().updateViewRadius(chunks));
        LOG.info("Distance de vue du serveur : {} tronçons", chunks);
    }

    /**
     * Only logs, while Minecraft also applies the new simulation distance to its levels and tells
     * clients.
     */
    public void setSimulationDistance(int chunks) {
        LOG.info("Distance de simulation du serveur : {} tronçons", chunks);
    }
}
