// Stand-in for Minecraft's network connection, here to the integrated server: it carries the join.
package net.minecraft.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {
    private static final Logger LOG = LoggerFactory.getLogger("Connection");
    /** Ticks of terrain reception between the login and the join. */
    private static final int RECEIVING_TICKS = 3;
    private final IntegratedServer server;
    /** The screens this join opened; the join moves on from them only while they are the ones shown. */
    private final LevelLoadingScreen loadingScreen;
    private ReceivingLevelScreen receivingScreen;
    private final ClientPacketListener listener = new ClientPacketListener();
    private final PacketSender sender = new PacketSender() {};
    private Component disconnectReason;
    private ClientLevel level;
    private int receivingTicks;
    private boolean joined;

    public Connection(IntegratedServer server, LevelLoadingScreen loadingScreen) {
        this.server = server;
        this.loadingScreen = loadingScreen;
    }

    public ClientPacketListener getPacketListener() { return listener; }
    public boolean isConnected() { return disconnectReason == null; }
    public Component getDisconnectedReason() { return disconnectReason; }

    public void disconnect(Component reason) {
        if (disconnectReason != null) return;
        disconnectReason = reason;
        LOG.info("Connexion fermée : {}", reason.getString());
    }

    /**
     * One step of the join per client tick: wait for the server's spawn area (LevelLoadingScreen), log in
     * (level and player, ReceivingLevelScreen), receive the terrain, then fire JOIN. True once done or closed.
     */
    public boolean tick(Minecraft mc) {
        if (!isConnected()) return true;
        if (!server.isReady()) {
            loadingScreen.setProgress(server.loadingProgress());
            return false;
        }
        if (level == null) {
            loadingScreen.setProgress(100);
            level = new ClientLevel(this, Level.OVERWORLD, DimensionType.OVERWORLD, server.getWorldData().seed(), server.blocks());
            LocalPlayer player = new LocalPlayer(level);
            server.getPlayerList().placeNewPlayer(player);
            level.addEntity(player);
            mc.setLevel(level);
            mc.player = player;
            mc.setCameraEntity(player);
            if (mc.gui.screen() == loadingScreen) mc.gui.setScreen(receivingScreen = new ReceivingLevelScreen(() -> joined));
            return false;
        }
        LocalPlayer player = mc.player;
        if (++receivingTicks < RECEIVING_TICKS || player == null
                || !level.getChunkSource().hasChunk((int) Math.floor(player.getX()) >> 4, (int) Math.floor(player.getZ()) >> 4))
            return false;
        joined = true;
        if (receivingScreen != null && mc.gui.screen() == receivingScreen) mc.gui.setScreen(null);
        LOG.info("Partie rejointe : « {} »", server.getWorldData().getLevelName());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(listener, sender, mc);
        return true;
    }
}
