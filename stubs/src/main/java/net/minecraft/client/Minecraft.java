// Stand-in for Minecraft's client: start-up, boot reload, game loop and the console that drives it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.FramerateLimitTracker;
import com.mojang.blaze3d.platform.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.impl.Launcher;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.WorldStem;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.Util;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelStorageSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a headless client from console input. start() calls the client entrypoints and ticks a boot
 * resource reload under a loading overlay until the overlay is gone, then shows the title screen.
 * command() turns each input line into mouse, key, text or chat-command input for the current
 * screen, then draws a frame. Each tick is followed by one frame, at 20 ticks a second, and tasks
 * queued through execute() run at the next tick. Loading a world creates an integrated server and
 * a pending connection, which are ticked along with the level until disconnect() clears them.
 */
public class Minecraft {
    private static final Logger LOG = LoggerFactory.getLogger("Minecraft");
    private static final long TICK_NANOS = 50_000_000L;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public ClientLevel level;
    public LocalPlayer player;
    /** What the last frame drew, printed by the console's "screen". */
    public GuiGraphicsExtractor lastFrame;
    private final Window window;
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager;
    private final PackRepository resourcePackRepository;
    private final LevelStorageSource levelSource;
    private final FramerateLimitTracker framerateLimitTracker;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private Connection pendingConnection;
    private Entity cameraEntity;
    private volatile boolean running = true;
    private double mouseX, mouseY;
    private long lastClick;
    private int lastClickButton = -1;
    private int lastFramerateLimit = -1;
    private long nextTick;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        options = new Options(gameDirectory);
        window = new Window(1920, 1080, options.guiScale().get());
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
        languageManager = new LanguageManager(options);
        resourcePackRepository = new PackRepository(getResourcePackDirectory());
        levelSource = new LevelStorageSource(gameDirectory.toPath().resolve("saves"));
        framerateLimitTracker = new FramerateLimitTracker(options);
    }

    public static Minecraft getInstance() { return instance; }

    /** The game: start-up, then console lines until "quit" or the end of input. */
    public static void run(Path gameDir, InputStream in) {
        Minecraft mc = new Minecraft(gameDir.toFile());
        mc.start();
        mc.console(in);
        mc.close();
    }

    /** Start-up: the mod's entrypoints, the boot reload under the loading overlay, then the title screen. */
    public void start() {
        LOG.info("Starting the game in {}", gameDirectory);
        Launcher.invokeClientEntrypoints();
        gui.setOverlay(new LoadingOverlay(this, createReload(), () -> gui.setScreen(new TitleScreen()), false));
        String drawn = "";
        for (int ticks = 0; gui.overlay() != null; ticks++) {
            if (ticks > 20 * 30) throw new IllegalStateException("The boot overlay did not finish within 30 s");
            runTick();
            String frame = lastFrame.summary() + "; textures " + textureManager.count();
            if (!frame.equals(drawn)) LOG.info("Boot frame {}: {}", ticks, frame);
            drawn = frame;
        }
    }

    /** The resource reload: one step a tick (packs, language, sounds). */
    private ReloadInstance createReload() {
        return new ReloadInstance(List.of(
                () -> {
                    resourcePackRepository.reload();
                    resourcePackRepository.setSelected(options.resourcePacks);
                },
                () -> languageManager.setSelected(options.languageCode),
                soundManager::reload));
    }

    /** Reloads resources under a fading-in loading overlay (after the pack selection changed). */
    public void reloadResourcePacks() {
        gui.setOverlay(new LoadingOverlay(this, createReload(), () -> {}, true));
    }

    // ---- console ----

    private void console(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while (running && (line = reader.readLine()) != null) {
                line = line.strip();
                if (!line.isEmpty() && !line.startsWith("#")) command(line);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs one console line (also used by tests to drive the game like a player). */
    public void command(String line) {
        String[] a = line.split("\\s+");
        String rest = line.substring(a[0].length()).strip();
        switch (a[0]) {
            case "click" -> {
                press(num(a, 1), num(a, 2), a.length > 3 ? (int) num(a, 3) : 0);
                release(num(a, 1), num(a, 2), a.length > 3 ? (int) num(a, 3) : 0);
            }
            case "press" -> press(num(a, 1), num(a, 2), a.length > 3 ? (int) num(a, 3) : 0);
            case "release" -> release(num(a, 1), num(a, 2), a.length > 3 ? (int) num(a, 3) : 0);
            case "drag" -> drag(num(a, 1), num(a, 2), (int) num(a, 3), num(a, 4), num(a, 5));
            case "scroll" -> {
                moveMouse(num(a, 1), num(a, 2));
                if (inputScreen() != null) inputScreen().mouseScrolled(mouseX, mouseY, 0, num(a, 3));
            }
            case "clickon" -> clickOn(rest);
            case "key" -> key((int) num(a, 1));
            case "type" -> {
                if (inputScreen() != null) for (char c : rest.toCharArray()) inputScreen().charTyped(c);
            }
            case "wait" -> {
                for (int i = (int) num(a, 1); i > 0 && running; i--) runTick();
                return;
            }
            case "size" -> resize((int) num(a, 1), (int) num(a, 2));
            case "screen" -> {
                dump();
                return;
            }
            case "draws" -> {
                if (lastFrame != null) lastFrame.entries().stream().filter(e -> !e.startsWith("text ")).forEach(e -> out("  " + e));
                return;
            }
            case "quit" -> {
                stop();
                return;
            }
            default -> {
                if (line.startsWith("/")) sendCommand(line.substring(1));
                else {
                    out("Unknown command: " + line);
                    return;
                }
            }
        }
        frame();
    }

    private static double num(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("Missing argument " + i + " in: " + String.join(" ", a));
        return Double.parseDouble(a[i]);
    }

    /** The screen that receives input: none while an overlay is shown. */
    private Screen inputScreen() { return gui.overlay() == null ? gui.screen() : null; }

    private void moveMouse(double x, double y) {
        if (x == mouseX && y == mouseY) return;
        mouseX = x;
        mouseY = y;
        if (inputScreen() != null) inputScreen().mouseMoved(x, y);
    }

    private void press(double x, double y, int button) {
        moveMouse(x, y);
        Screen screen = inputScreen();
        if (screen == null) return;
        long now = Util.getMillis();
        boolean doubleClick = button == lastClickButton && now - lastClick < 250;
        lastClick = now;
        lastClickButton = button;
        screen.mouseClicked(new MouseButtonEvent(x, y, button), doubleClick);
    }

    private void release(double x, double y, int button) {
        moveMouse(x, y);
        if (inputScreen() != null) inputScreen().mouseReleased(new MouseButtonEvent(x, y, button));
    }

    private void drag(double x, double y, int button, double dx, double dy) {
        moveMouse(x, y);
        if (inputScreen() != null) inputScreen().mouseDragged(new MouseButtonEvent(x, y, button), dx, dy);
    }

    private void clickOn(String text) {
        AbstractWidget w = inputScreen() == null ? null : findWidget(inputScreen().children(), text, 0);
        if (w == null) {
            out("No visible widget with \"" + text + "\"");
            return;
        }
        int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
        out("Clicking " + w.getClass().getSimpleName() + " \"" + w.getMessage().getString() + "\" at " + x + "," + y);
        press(x, y, 0);
        release(x, y, 0);
    }

    private static AbstractWidget findWidget(List<? extends GuiEventListener> children, String text, int depth) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().contains(text)) return w;
            if (depth < 8 && (!(child instanceof AbstractWidget w) || w.visible)) {
                AbstractWidget found = findWidget(kids(child), text, depth + 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void key(int code) {
        if (gui.overlay() != null) return;
        Screen screen = gui.screen();
        // Without an open screen, only Escape (41) and F1 (58) do anything here. The game also
        // passes every other pressed key to its key mappings.
        if (screen != null) screen.keyPressed(new KeyEvent(code));
        else if (level != null && code == 41) gui.setScreen(new PauseScreen(true));
        else if (level != null && code == 58) gui.hud.toggle();
    }

    private void resize(int width, int height) {
        window.resize(width, height, options.guiScale().get());
        gameRenderer.mainRenderTarget().resize(window.getWidth(), window.getHeight());
        out("Window " + window.getWidth() + "x" + window.getHeight() + ", GUI " + window.getGuiScaledWidth() + "x"
                + window.getGuiScaledHeight() + " (scale " + (int) window.getGuiScale() + ")");
        if (gui.screen() != null) gui.screen().resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** A chat command sent as the player. */
    private void sendCommand(String command) {
        if (singleplayerServer == null || player == null) {
            out("Not in a world: /" + command);
            return;
        }
        singleplayerServer.runPlayerCommand(command);
    }

    private void dump() {
        Screen screen = gui.screen();
        out("Screen: " + describe(screen) + (screen == null ? "" : " " + screen.width + "x" + screen.height));
        if (gui.overlay() != null) out("Overlay: " + gui.overlay().getClass().getSimpleName());
        if (screen != null) {
            out("Widgets:");
            dumpWidgets(screen.children(), "  ", 0);
        }
        if (lastFrame != null) {
            out("Texts:");
            lastFrame.texts().forEach(t -> out("  " + t));
            out("Frame: " + lastFrame.summary());
        }
        if (level != null) {
            Camera camera = gameRenderer.mainCamera();
            out(String.format("Camera: %.2f %.2f %.2f yaw %.1f pitch %.1f fov %.1f%s%s", camera.position().x, camera.position().y,
                    camera.position().z, camera.yaw(), camera.xRot(), gameRenderer.fov(), camera.isDetached() ? " detached" : "",
                    cameraEntity != null && cameraEntity != player ? " entity " + cameraEntity.getClass().getSimpleName() : ""));
            out("HUD: " + (gui.hud.isHidden() ? "hidden" : "shown"));
        }
        out("Frame limit: " + framerateLimitTracker.getFramerateLimit());
        out("Textures: " + textureManager.count());
    }

    private static void dumpWidgets(List<? extends GuiEventListener> children, String indent, int depth) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child instanceof AbstractWidget w)
                out(indent + w.getClass().getSimpleName() + " \"" + w.getMessage().getString() + "\" " + w.getX() + "," + w.getY()
                        + " " + w.getWidth() + "x" + w.getHeight() + (w.visible ? " visible" : " hidden") + (w.active ? " active" : " inactive")
                        + (w instanceof EditBox box ? " value \"" + box.getValue() + "\"" : "")
                        + (w instanceof AbstractSelectionList<?> list ? " rows " + list.children().size() + " of width " + list.getRowWidth() : ""));
            else out(indent + child.getClass().getSimpleName());
            if (depth < 8) dumpWidgets(kids(child), indent + "  ", depth + 1);
        }
    }

    /** The widgets inside a container or inside the rows of a list. */
    private static List<? extends GuiEventListener> kids(GuiEventListener child) {
        return child instanceof ContainerEventHandler c ? c.children() : child instanceof AbstractSelectionList<?> l ? l.children() : List.of();
    }

    private static String describe(Screen screen) {
        return screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"";
    }

    /** Printed at each screen change (called by Gui.setScreen). */
    public void onScreenChanged(Screen screen) { out("Screen: " + describe(screen)); }

    /** Printed when an overlay is shown or dropped (called by Gui.setOverlay). */
    public void onOverlayChanged(Overlay overlay) { out("Overlay: " + (overlay == null ? "none" : overlay.getClass().getSimpleName())); }

    private static void out(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---- game loop ----

    /** One client tick at the 20-per-second pace, then one frame. */
    private void runTick() {
        // Each call runs exactly one tick and then one frame, so frames are tied to ticks. In the
        // game the render loop is not tied to ticks: a frame may run zero or several ticks
        // depending on elapsed time.
        long now = System.nanoTime();
        if (nextTick == 0 || now - nextTick > 5 * TICK_NANOS) nextTick = now;
        while ((now = System.nanoTime()) < nextTick) LockSupport.parkNanos(nextTick - now);
        nextTick += TICK_NANOS;
        tick();
        frame();
    }

    private void tick() {
        deltaTracker.onTick();
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task != null) task.run();
        }
        if (gui.overlay() != null) gui.overlay().tick();
        if (gui.screen() != null) gui.screen().tick();
        tickWorld();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The world's part of a tick (level, player, integrated server). */
    private void tickWorld() {
        if (level != null) level.tick();
        // The integrated server is ticked here, on the client thread, inside the client tick. In
        // the game it runs on a separate server thread.
        if (singleplayerServer != null && !isPaused()) singleplayerServer.tickServer();
        if (pendingConnection != null && pendingConnection.tick(this)) pendingConnection = null;
        // The connection was closed from the other side (e.g. a kick): leave the world with its reason.
        if (level != null && pendingConnection == null && !level.connection().isConnected())
            disconnectFromWorld(level.connection().getDisconnectedReason());
    }

    private void frame() {
        int limit = framerateLimitTracker.getFramerateLimit();
        if (limit != lastFramerateLimit) LOG.info("Frame rate limit: {}", limit);
        lastFramerateLimit = limit;
        gameRenderer.extract(deltaTracker, true);
    }

    public void close() {
        LOG.info("Stopping!");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
        if (level != null || singleplayerServer != null) disconnectWithSavingScreen();
    }

    public void stop() { running = false; }

    /** Runs the task on the game thread at the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    // ---- members the mod names ----

    public double mouseX() { return mouseX; }
    public double mouseY() { return mouseY; }
    public Window getWindow() { return window; }
    /**
     * This is always true in this stub. In the game it follows whether the window has focus.
     */
    public boolean isWindowActive() { return true; }
    /**
     * The pause state is computed on each call from the screen alone. The game also counts a
     * pausing overlay and does not pause a world opened to LAN.
     */
    public boolean isPaused() { return singleplayerServer != null && gui.screen() != null && gui.screen().isPauseScreen(); }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public TextureManager getTextureManager() { return textureManager; }
    public SoundManager getSoundManager() { return soundManager; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public PackRepository getResourcePackRepository() { return resourcePackRepository; }
    public Path getResourcePackDirectory() { return gameDirectory.toPath().resolve("resourcepacks"); }
    public LevelStorageSource getLevelSource() { return levelSource; }
    public WorldOpenFlows createWorldOpenFlows() { return new WorldOpenFlows(this, levelSource); }
    public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }

    // ---- world loading and leaving (bodies by the world part) ----

    public void doWorldLoad(LevelStorageSource.LevelStorageAccess access, PackRepository packs, WorldStem stem,
            Optional<GameRules> gameRules, boolean newWorld) {
        // A world still open (e.g. the menu's preview) is left first, as one client runs one world.
        if (level != null || singleplayerServer != null) disconnect(new ProgressScreen(true), false, true);
        singleplayerServer = new IntegratedServer(this, access, stem);
        LevelLoadingScreen loading = new LevelLoadingScreen();
        pendingConnection = new Connection(singleplayerServer, loading);
        gui.setScreen(loading);
    }

    public void setLevel(ClientLevel level) {
        this.level = level;
    }

    public void disconnectWithSavingScreen() {
        disconnect(new GenericMessageScreen(Component.literal("Sauvegarde du monde…")), false, true);
    }

    public void disconnectFromWorld(Component reason) {
        if (level != null) level.disconnect(reason);
        disconnectWithSavingScreen();
        gui.setScreen(new TitleScreen());
    }

    /** Shows next (e.g. the saving screen), fires DISCONNECT, saves and stops the server, then forgets the world. */
    public void disconnect(Screen next, boolean keepResourcePacks, boolean clearEffects) {
        // Neither keepResourcePacks nor clearEffects is used in this stub. The game acts on these
        // flags, for example by keeping or dropping server resource packs.
        IntegratedServer server = singleplayerServer;
        gui.setScreen(next);
        if (level != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(level.connection().getPacketListener(), this);
        if (server != null) server.halt();
        level = null;
        player = null;
        cameraEntity = null;
        pendingConnection = null;
        singleplayerServer = null;
    }
}
