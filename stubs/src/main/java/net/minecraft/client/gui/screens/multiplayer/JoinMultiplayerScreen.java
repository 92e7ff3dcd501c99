// Stand-in for Minecraft's multiplayer screen (server list from <gameDir>/servers.txt, one "name address" a line).
package net.minecraft.client.gui.screens.multiplayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JoinMultiplayerScreen extends Screen {
    private static final Logger LOG = LoggerFactory.getLogger("JoinMultiplayerScreen");
    private final Screen lastScreen;
    private final List<String[]> servers = new ArrayList<>();
    private ServerSelectionList serverSelectionList;
    private Button joinButton;
    private String status = "";

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.literal("Jouer en multijoueur"));
        this.lastScreen = lastScreen;
    }

    /**
     * Servers are kept in a plain-text servers.txt here; vanilla keeps them in servers.dat as NBT.
     */
    private Path file() { return minecraft.gameDirectory.toPath().resolve("servers.txt"); }

    /** Reads the server list again into the same list widget. */
    private void refresh() {
        load();
        serverSelectionList.setServers(servers);
    }

    /** Reads the server list: "name address" per line, the address being the last word. */
    private void load() {
        servers.clear();
        try {
            if (Files.isRegularFile(file())) for (String line : Files.readAllLines(file())) {
                line = line.strip();
                int space = line.lastIndexOf(' ');
                if (!line.isEmpty()) servers.add(space < 0 ? new String[]{line, line} : new String[]{line.substring(0, space).strip(), line.substring(space + 1)});
            }
        } catch (IOException e) {
            LOG.warn("Liste des serveurs illisible : {}", e.toString());
        }
    }

    @Override protected void init() {
        serverSelectionList = addRenderableWidget(new ServerSelectionList(this, width, height - 96, 32));
        refresh();
        joinButton = addRenderableWidget(Button.builder(Component.literal("Rejoindre le serveur"),
                b -> join(serverSelectionList.getSelected())).bounds(width / 2 - 154, height - 52, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Ajouter un serveur"), b -> addServer()).bounds(width / 2 - 50, height - 52, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Retour"), b -> onClose()).bounds(width / 2 + 54, height - 52, 100, 20).build());
        tick();
    }

    @Override public void tick() { joinButton.active = serverSelectionList.getSelected() != null; }

    /** The stand-in has no network: joining reports the server as unreachable. */
    void join(ServerSelectionList.Entry entry) {
        // Never connects: vanilla opens a connect screen and joins the server, while this only
        // sets a status line.
        if (entry == null) return;
        status = "Connexion à " + entry.address + " impossible : serveur injoignable";
        LOG.warn(status);
    }

    /** Appends a new server to servers.txt and lists it. */
    private void addServer() {
        // Appends a generated entry at once, where vanilla first opens an edit screen for the name
        // and address.
        int n = servers.size() + 1;
        String line = "Serveur Minecraft " + n + " serveur" + n + ".example";
        try {
            Files.writeString(file(), line + System.lineSeparator(), java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        } catch (IOException e) {
            LOG.warn("Liste des serveurs non enregistrée : {}", e.toString());
        }
        refresh();
    }

    /** F5 reads the list again. */
    @Override public boolean keyPressed(KeyEvent event) {
        if (event.key() != 62) return super.keyPressed(event);
        refresh();
        return true;
    }

    @Override public void onClose() { minecraft.gui.setScreen(lastScreen); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, 15, 0xFFFFFFFF);
        if (!status.isEmpty()) g.centeredText(font, status, width / 2, height - 70, 0xFFFF8080);
    }
}
