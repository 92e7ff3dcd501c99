/*
 * Drives a live menu background: it takes the latest world profile, builds a reserved preview
 * world from it on a background thread, opens that world as a singleplayer session with reduced
 * distances, frozen ticks and spectator mode, and moves a Marker camera entity from a
 * CinematicDirector on every frame. All state sits in static fields owned by the client thread.
 * tick advances the state machine, frame moves the camera and the exit fade, and openWorld starts
 * a fade that doLeave finishes on a later tick by disconnecting and opening the chosen world. A
 * generation counter makes late asynchronous callbacks do nothing, and saveOptions/restoreOptions
 * wrap every change the preview makes to user options.
 */
package fr.cyleto.livingmenu.preview;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.ScreenRouter;
import fr.cyleto.livingmenu.camera.CinematicDirector;
import fr.cyleto.livingmenu.camera.ShotMath;
import fr.cyleto.livingmenu.compat.Compat;
import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.plan.ShotPlanner;
import fr.cyleto.livingmenu.ui.BootLoading;
import fr.cyleto.livingmenu.ui.LivingTitleScreen;
import fr.cyleto.livingmenu.ui.StartupIntro;
import fr.cyleto.livingmenu.ui.Thumbs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Maître d'orchestre du menu vivant :
 * 1) profil du dernier monde et préparation d'une copie d'aperçu,
 * 2) session d'aperçu dédiée (distances réduites, temps figé, spectateur),
 * 3) pilotage camera du CinematicDirector et fondu vers le monde choisi.
 *
 * Machine d'etat (PREPARING ne lance le monde qu'une fois le chargement initial terminé) :
 * IDLE -> PREPARING -> STARTING -> RUNNING -> STOPPING -> IDLE
 * Tout echec bascule en FAILED, puis IDLE dès la deconnexion de secours.
 */
public final class PreviewManager {
    /**
     * Exit fade length in seconds; frame adds real seconds to leaveT, so leaveT / LEAVE_TIME is
     * the progress, e.g. leaveT 0.575 gives 0.5.
     */
    private static final double LEAVE_TIME = 1.15;

    public enum State { IDLE, PREPARING, STARTING, RUNNING, STOPPING, FAILED }

    private static State state = State.IDLE;
    /** True apres un echec : le menu reste entierement classique. */
    public static boolean disabledForNow = false;

    private static WorldProfile profile;
    private static Screen host;
    private static CinematicDirector director;
    private static Marker camera;

    /**
     * Guards saveOptions so the user's original values are captured once, even though both
     * startWorld and configure call it; restoreOptions clears it.
     */
    private static boolean optionsSaved;
    private static boolean hudWas;
    /**
     * viewWas/simulationWas hold the user's values; previewView/previewSimulation hold what the
     * preview set, so restoreOptions can tell whether the user changed the option since.
     */
    private static int viewWas;
    private static int simulationWas;
    private static int previewView;
    private static int previewSimulation;
    /**
     * True once render distance has been widened from the startup cap to the configured value, so
     * the widening happens at most once per session.
     */
    private static boolean expandedView;
    private static CameraType camWas;
    /**
     * Start of STARTING, used for the 90 second timeout in tick.
     */
    private static long startedAtMs;
    /**
     * Timestamp of the previous frame; 0 marks the first frame.
     */
    private static long lastNs;
    /**
     * One-shot signal read and cleared by consumeFallback.
     */
    private static boolean fallbackRequested;
    /**
     * Lets the FAILED branch of tick try to disconnect only once.
     */
    private static boolean failDisconnected;

    /**
     * frame sets pendingLeave once the fade ends, and tick runs doLeave; leaveDone keeps that from
     * firing twice in one exit.
     */
    private static boolean leaving;
    private static boolean leaveDone;
    private static boolean pendingLeave;
    private static double leaveT;
    /**
     * Level id opened after the fade; queuedTarget holds a choice made during STARTING, replayed
     * by configure.
     */
    private static String leaveTarget;
    private static String queuedTarget;
    /**
     * Level id being opened by openNow, cleared by its cancel callback and by startWorld.
     */
    private static String loadingLevelId;
    private static boolean thumbnailMissing;
    /**
     * Set on the client thread when the background preparation finishes for the current
     * generation.
     */
    private static boolean preparationReady;
    /**
     * Bumped whenever a preparation or session is abandoned; callbacks compare it with the value
     * they captured and do nothing when it differs.
     */
    private static long preparationGeneration;
    /**
     * Caches the filesystem check per server; weak keys let stopped servers be collected, and the
     * synchronized wrapper locks computeIfAbsent as well.
     */
    private static final Map<MinecraftServer, Boolean> previewServers = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Claimed with compareAndSet so that at most one prefetch thread runs at a time.
     */
    private static final AtomicBoolean prewarming = new AtomicBoolean();

    private PreviewManager() {}

    /** Précharge en arrière-plan les fichiers du monde courant autour du joueur, pour le retour. */
    public static void prewarmForReturn(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        // The flag is claimed last, so it is only taken when all the other checks pass.
        if (server == null || isPreviewServer(server) || mc.player == null
                || !prewarming.compareAndSet(false, true)) return;
        var world = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
        // The world folder name is passed on as the level id.
        String id = world.getFileName().toString();
        Path gameDir = mc.gameDirectory.toPath();
        // Position is read on the client thread before the worker starts; the worker gets only
        // copies.
        double x = mc.player.getX(), z = mc.player.getZ();
        Thread worker = new Thread(() -> {
            try {
                // Last argument is 64 * 1024 * 1024 = 67,108,864 bytes.
                long bytes = PreviewPreload.warm(gameDir, id, x, z, 64L * 1024 * 1024);
                LivingMenuClient.LOG.debug("[LivingMenu] retour préparé : {} octets en cache", bytes);
            } catch (Exception failure) {
                LivingMenuClient.LOG.debug("[LivingMenu] préchargement facultatif ignoré", failure);
            } finally {
                // Released in finally so a failed prefetch does not block later ones.
                prewarming.set(false);
            }
        }, "LivingMenu-Prefetch");
        // Daemon so it cannot keep the JVM alive, at the lowest priority so it yields to the game.
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
    }

    /** Arrête la préparation, le monde de capture ou le fondu déjà lancé. */
    public static void stopPreview() {
        StartupIntro.skip();
        Minecraft mc = Minecraft.getInstance();
        // Decided before any state changes, then checked again with a non-null level before
        // disconnecting.
        boolean disconnect = isPreviewServer(mc.getSingleplayerServer());
        // Makes any pending prepare or open callback a no-op.
        preparationGeneration++;
        preparationReady = false;
        // While STOPPING, cancelPendingPreview and onDisconnect do nothing, so teardown triggered
        // by the disconnect does not run twice.
        state = State.STOPPING;
        restoreOptions(mc);
        if (disconnect && mc.level != null && isPreviewServer(mc.getSingleplayerServer())) Compat.disconnect(mc);
        director = null;
        camera = null;
        host = null;
        leaving = false;
        pendingLeave = false;
        queuedTarget = null;
        state = State.IDLE;
    }

    public static State state() { return state; }
    public static boolean isActive() { return state == State.STARTING || state == State.RUNNING; }
    /**
     * Requires director and camera so frame and the accessors can dereference them.
     */
    public static boolean isLive() { return state == State.RUNNING && director != null && camera != null; }
    public static boolean isCameraReady() {
        // Ready once the director plays and its fade is almost gone (below 0.025).
        return isLive() && director.playing() && director.fade < 0.025;
    }
    public static boolean isLeaving() { return leaving; }
    public static WorldProfile profile() { return profile; }
    public static Screen host() { return host; }
    public static String loadingLevelId() { return loadingLevelId; }

    public static boolean beginBackgroundDrag() {
        // Short-circuit order means director.beginDrag is only called when all other conditions
        // hold.
        return isCameraReady() && !leaving && Minecraft.getInstance().gui.screen() instanceof LivingTitleScreen
                && director.beginDrag();
    }

    public static void dragBackground(double dx, double dy) {
        if (isLive() && Minecraft.getInstance().gui.screen() instanceof LivingTitleScreen) director.drag(dx, dy);
    }

    public static void endBackgroundDrag() {
        // Not gated on isLive, so a drag can still be ended after the state moved on, as long as
        // the director exists.
        if (director != null) director.endDrag();
    }

    /** Déconnexion pendant la préparation asynchrone : aucune session ne doit encore exister. */
    public static void cancelPreparationOnDisconnect() {
        // Only PREPARING is handled here; later states are handled by onDisconnect.
        if (state != State.PREPARING) return;
        cancelPendingPreview();
    }

    /** Annule toute préparation ou session d'aperçu en cours et remet l'état à zéro. */
    public static void cancelPendingPreview() {
        // IDLE has nothing to cancel; STOPPING means a teardown is already running. This method
        // never disconnects.
        if (state == State.IDLE || state == State.STOPPING) return;
        StartupIntro.skip();
        preparationGeneration++;
        preparationReady = false;
        restoreOptions(Minecraft.getInstance());
        state = State.IDLE;
        host = null;
        director = null;
        camera = null;
        leaving = false;
        leaveDone = false;
        pendingLeave = false;
        queuedTarget = null;
        leaveTarget = null;
        fallbackRequested = false;
        failDisconnected = false;
        startedAtMs = 0L;
        lastNs = 0L;
    }

    /** Tout autre monde solo reprend toujours la main, y compris pendant la préparation asynchrone. */
    public static void onLevelJoining(Minecraft mc, ClientLevel level) {
        // Joining the preview world itself keeps the session; any other world cancels it.
        if (level == null || isPreviewServer(mc.getSingleplayerServer())) return;
        cancelPendingPreview();
    }

    /** Vrai uniquement pour la session créée par ce mod dans son dossier réservé. */
    public static boolean isPreviewServer(MinecraftServer server) {
        if (!(server instanceof IntegratedServer)) return false;
        // The storage check runs once per server; non-integrated servers and null give false.
        return previewServers.computeIfAbsent(server,
                s -> isPreviewStorage(s.getWorldPath(LevelResource.ROOT)));
    }

    public static boolean isPreviewStorage(Path root) {
        Path directory = root.toAbsolutePath().normalize();
        Path name = directory.getFileName();
        // getFileName is null for a filesystem root; both the folder name and the ownership check
        // must pass.
        return name != null && PreviewWorld.ID.equals(name.toString()) && PreviewFiles.isOwnedSnapshot(directory);
    }

    /** Appelé au début de chaque nouvelle session Minecraft. */
    public static void resetForNewSession() {
        // FAILED goes back to IDLE; host and profile are dropped only when idle, so a running
        // session keeps them.
        disabledForNow = false;
        fallbackRequested = false;
        if (state == State.FAILED) state = State.IDLE;
        if (state == State.IDLE) {
            host = null;
            profile = null;
        }
    }

    // ============================================================ profil

    /** Charge le dernier profil et planifie ses plans ; faux si le monde n'existe plus. */
    public static boolean prepareProfile() {
        Minecraft mc = Minecraft.getInstance();
        WorldProfile p = ProfileStore.latest();
        // Refused when there is no profile, or when it is not an overworld profile and has no
        // cells.
        if (p == null || (!p.overworld && p.cells.isEmpty())) return false;
        // The world must still have saves/<levelId>/level.dat.
        Path level = mc.gameDirectory.toPath().resolve("saves").resolve(p.levelId).resolve("level.dat");
        if (!Files.isRegularFile(level)) return false;
        // Shots are planned before the profile is published, so the director always gets a planned
        // profile.
        p.shots = ShotPlanner.plan(p);
        profile = p;
        // Read later by thumbnailDue.
        thumbnailMissing = Thumbs.needsRefresh(p.levelId);
        return true;
    }

    // ============================================================ attache

    public static void attach(Screen screen) {
        // host is always replaced; a preview only starts from IDLE with a profile and while not
        // disabled.
        host = screen;
        if (state == State.IDLE && profile != null && !disabledForNow) begin();
    }

    private static void begin() {
        Minecraft mc = Minecraft.getInstance();
        state = State.PREPARING;
        preparationReady = false;
        WorldProfile p = profile;
        Path gameDir = mc.gameDirectory.toPath();
        // Captured by the worker's callbacks; any later bump makes them ignore their result.
        long generation = ++preparationGeneration;
        Thread th = new Thread(() -> {
            try {
                PreviewWorld.prepare(gameDir, p);
                // Results go back through mc.execute so state is only touched on the client
                // thread; tick, not this thread, then starts the world.
                mc.execute(() -> {
                    if (state == State.PREPARING && generation == preparationGeneration) preparationReady = true;
                });
            } catch (Throwable e) {
                LivingMenuClient.LOG.warn("[LivingMenu] préparation impossible", e);
                mc.execute(() -> {
                    if (state == State.PREPARING && generation == preparationGeneration)
                        fail("préparation : " + e.getMessage());
                });
            }
        }, "LivingMenu-Prepare");
        th.setDaemon(true);
        th.start();
    }

    private static void startWorld(Minecraft mc) {
        preparationReady = false;
        state = State.STARTING;
        startedAtMs = System.currentTimeMillis();
        loadingLevelId = null;
        long generation = preparationGeneration;
        try {
            // Captures the user's options before the preview changes them.
            saveOptions(mc);
            expandedView = false;
            // Distance réduite au démarrage, élargie une fois la caméra lancée.
            mc.options.renderDistance().set(Math.min(8, LMConfig.get().previewViewDistance));
            mc.options.simulationDistance().set(5);
            // Values are read back rather than assumed, because restoreOptions compares against
            // exactly what the option holds.
            previewView = mc.options.renderDistance().get();
            previewSimulation = mc.options.simulationDistance().get();
            // The callback runs when loading is cancelled, and fails only if this attempt is still
            // current.
            mc.createWorldOpenFlows().openWorld(PreviewWorld.ID, () -> {
                if (state == State.STARTING && generation == preparationGeneration) fail("chargement annulé");
            });
        } catch (Throwable e) {
            LivingMenuClient.LOG.warn("[LivingMenu] ouverture impossible", e);
            if (state == State.STARTING && generation == preparationGeneration) fail("ouverture : " + e.getMessage());
        }
    }

    public static void fail(String reason) {
        StartupIntro.skip();
        LivingMenuClient.LOG.warn("[LivingMenu] cinématique désactivée, retour au menu classique : {}", reason);
        restoreOptions(Minecraft.getInstance());
        disabledForNow = true;
        fallbackRequested = true;
        failDisconnected = false;
        // FAILED leaves disconnecting to tick; failDisconnected is reset so tick tries once.
        state = State.FAILED;
        director = null;
        camera = null;
        leaving = false;
    }

    /** Lit et efface le signal de repli. */
    public static boolean consumeFallback() {
        boolean r = fallbackRequested;
        fallbackRequested = false;
        return r;
    }

    // ============================================================ session

    private static void configure(Minecraft mc) {
        IntegratedServer srv = mc.getSingleplayerServer();
        // Reached when a level is loaded; if it is not the preview world, nothing is configured.
        if (!isPreviewServer(srv)) {
            cancelPendingPreview();
            return;
        }
        // No-op when startWorld already saved, so the original values survive.
        saveOptions(mc);
        Compat.setHudHidden(mc, true);
        mc.options.setCameraType(CameraType.FIRST_PERSON);

        // A Marker serves as camera entity; frame moves it every frame.
        camera = new Marker(EntityTypes.MARKER, mc.level);
        mc.setCameraEntity(camera);
        director = new CinematicDirector(profile.shots, new Access());

        LMConfig cfg = LMConfig.get();
        // Commands run on the server thread; cfg was read on the client thread first.
        srv.execute(() -> {
            cmd(srv, "tick freeze");
            cmd(srv, "gamemode spectator @a");
            if (cfg.forceDaytime) {
                cmd(srv, "time set day");
                cmd(srv, "weather clear");
            }
            try {
                // Failures of the distance calls are swallowed so the commands above still count.
                srv.getPlayerList().setViewDistance(previewView);
                srv.getPlayerList().setSimulationDistance(2);
            } catch (Throwable ignored) {}
        });
        // RUNNING is set before replaying the queued choice, since openWorld only fades from
        // RUNNING and would just queue again in STARTING.
        state = State.RUNNING;

        if (queuedTarget != null) {
            String t = queuedTarget;
            queuedTarget = null;
            openWorld(t);
        }
    }

    private static void cmd(MinecraftServer s, String c) {
        try {
            // Output is suppressed; a failing command is logged and skipped so the rest still run.
            s.getCommands().getDispatcher().execute(c, s.createCommandSourceStack().withSuppressedOutput());
        } catch (Throwable t) {
            LivingMenuClient.LOG.debug("commande '{}' ignorée : {}", c, t.toString());
        }
    }

    /** Réglages en direct. Sans effet si le monde n'est pas démarré. */
    public static void applySettings() {
        // Only applies while STARTING or RUNNING on the preview server.
        if (!isActive() || !isPreviewServer(Minecraft.getInstance().getSingleplayerServer())) return;
        LMConfig cfg = LMConfig.get();
        Minecraft.getInstance().options.renderDistance().set(cfg.previewViewDistance);
        previewView = Minecraft.getInstance().options.renderDistance().get();
        // Marks the view as widened so tick does not widen it again.
        expandedView = true;
        var server = Minecraft.getInstance().getSingleplayerServer();
        server.execute(() -> {
            server.getPlayerList().setViewDistance(cfg.previewViewDistance);
            if (cfg.forceDaytime) {
                cmd(server, "time set day");
                cmd(server, "weather clear");
            }
        });
    }

    // ============================================================ tick

    public static void tick(Minecraft mc) {
        // Session d'aperçu orpheline : la fermer et revenir au titre classique.
        if (state == State.IDLE && mc.level != null && isPreviewServer(mc.getSingleplayerServer())) {
            state = State.STOPPING;
            restoreOptions(mc);
            Compat.disconnect(mc);
            state = State.IDLE;
            disabledForNow = true;
            // Flag is set before the classic TitleScreen is opened.
            ScreenRouter.bypassTitle = true;
            mc.gui.setScreen(new TitleScreen());
            return;
        }
        switch (state) {
            case PREPARING -> {
                // Waits for preparation, the end of boot loading and no open overlay before
                // opening the world.
                if (preparationReady && !BootLoading.active() && mc.gui.overlay() == null) startWorld(mc);
            }
            case STARTING -> {
                if (mc.level != null && mc.player != null) {
                    // Another world loaded instead, so the preview is dropped without failing.
                    if (isPreviewServer(mc.getSingleplayerServer())) configure(mc);
                    else cancelPendingPreview();
                } else if (System.currentTimeMillis() - startedAtMs > 90_000) {
                    fail("délai dépassé");
                }
            }
            case RUNNING -> {
                if (mc.level == null || !isPreviewServer(mc.getSingleplayerServer())) {
                    cancelPendingPreview();
                    return;
                }
                // Re-applied every tick in case something else switched the camera entity.
                if (mc.getCameraEntity() != camera) mc.setCameraEntity(camera);
                Compat.setHudHidden(mc, true);
                // Widens once the current shot has played 2 seconds, and never during the exit
                // fade.
                if (!expandedView && director.playing() && director.shotTime >= 2.0 && !leaving) {
                    expandedView = true;
                    // Widens only if the user kept the preview value; otherwise their choice stays
                    // and the view still counts as expanded.
                    if (mc.options.renderDistance().get() == previewView) {
                        mc.options.renderDistance().set(LMConfig.get().previewViewDistance);
                        previewView = mc.options.renderDistance().get();
                        var server = mc.getSingleplayerServer();
                        // Copied to a local so the server task uses this tick's value.
                        int distance = previewView;
                        server.execute(() -> server.getPlayerList().setViewDistance(distance));
                    }
                }
                // doLeave runs from tick rather than from frame, which only raises the flag.
                if (pendingLeave) {
                    pendingLeave = false;
                    doLeave(mc);
                }
            }
            case FAILED -> {
                // Nothing to disconnect; if another world is loaded, cancelPendingPreview moves
                // FAILED back to IDLE.
                if (failDisconnected || mc.level == null || !isPreviewServer(mc.getSingleplayerServer())) {
                    if (mc.level != null && !isPreviewServer(mc.getSingleplayerServer())) cancelPendingPreview();
                    return;
                }
                // Set before the call so a failing disconnect is not retried.
                failDisconnected = true;
                try {
                    Compat.disconnect(mc);
                } catch (Throwable t) {
                    LivingMenuClient.LOG.warn("déconnexion impossible", t);
                }
                state = State.IDLE;
            }
            default -> {}
        }
    }

    // ============================================================ rendu

    /** Avance la caméra d'une image et place le marqueur. */
    public static void frame() {
        long n = System.nanoTime();
        // Seconds since the last frame, 0.016 on the first frame and capped at 0.1, e.g. a 250 ms
        // stall counts as 0.1.
        double dt = lastNs == 0 ? 0.016 : Math.min(0.1, (n - lastNs) / 1e9);
        // Updated before the isLive check so the first live frame does not see a long gap.
        lastNs = n;
        if (!isLive()) return;

        // Leaving the title screen ends any drag in progress.
        if (!(Minecraft.getInstance().gui.screen() instanceof LivingTitleScreen)) director.endDrag();
        if (leaving) leaveT += dt;
        // Push is 20 times the smoothed leave progress, and 0 when not leaving.
        director.setPush(leaving ? ShotMath.smooth(leaveT / LEAVE_TIME) * 20.0 : 0.0);
        try {
            // Time is scaled by the intro's camera rate before reaching the director.
            director.update(dt * StartupIntro.cameraRate());
        } catch (RuntimeException error) {
            // A director error turns off the cinematic instead of breaking rendering.
            fail(error.getMessage());
            return;
        }

        // Positions et angles précédents alignés sur les actuels : aucune interpolation entre ticks.
        camera.setPos(director.outX, director.outY, director.outZ);
        camera.xo = camera.xOld = director.outX;
        camera.yo = camera.yOld = director.outY;
        camera.zo = camera.zOld = director.outZ;
        camera.setYRot((float) director.outYaw);
        camera.setXRot((float) director.outPitch);
        camera.yRotO = camera.getYRot();
        camera.xRotO = camera.getXRot();

        // Fondu de sortie terminé : la sortie se fait au prochain tick.
        if (leaving && leaveT >= LEAVE_TIME && !leaveDone) {
            // Raised once per exit; tick clears pendingLeave and calls doLeave.
            leaveDone = true;
            pendingLeave = true;
        }
    }

    // ============================================================ sortie

    public static void openWorld(String levelId) {
        endBackgroundDrag();
        StartupIntro.skip();
        Minecraft mc = Minecraft.getInstance();
        // While an exit fade runs, the first choice wins and later ones are ignored.
        if (leaving) return;
        switch (state) {
            case PREPARING -> {
                // Préparation abandonnée : ouvrir directement le monde choisi.
                preparationGeneration++;
                // The bump drops the preparation result; the preview never opens.
                state = State.IDLE;
                openNow(mc, levelId, false);
            }
            // Replayed by configure once the session is RUNNING.
            case STARTING -> queuedTarget = levelId;
            case RUNNING -> {
                // Starts the fade; frame advances leaveT and doLeave opens the world after
                // LEAVE_TIME.
                leaving = true;
                leaveDone = false;
                leaveT = 0.0;
                leaveTarget = levelId;
            }
            // With no session, the world opens right away without a fade.
            default -> openNow(mc, levelId, false);
        }
    }

    private static void doLeave(Minecraft mc) {
        String id = leaveTarget;
        // STOPPING keeps cancelPendingPreview and onDisconnect out while disconnecting.
        state = State.STOPPING;
        restoreOptions(mc);
        // Signalé avant la déconnexion : le passage vers le monde choisi est déjà en cours.
        ScreenRouter.continuing = true;
        ScreenRouter.continuingSince = System.currentTimeMillis();
        try {
            if (mc.level != null && isPreviewServer(mc.getSingleplayerServer())) Compat.disconnect(mc);
        } catch (Throwable t) {
            LivingMenuClient.LOG.warn("déconnexion impossible", t);
        }
        state = State.IDLE;
        host = null;
        director = null;
        camera = null;
        leaving = false;
        leaveDone = false;
        leaveT = 0.0;
        // true arms FadeIn for the chosen world.
        openNow(mc, id, true);
    }

    private static void openNow(Minecraft mc, String id, boolean cinematic) {
        // Invalidates any preparation callbacks still pending.
        preparationGeneration++;
        ScreenRouter.continuing = true;
        ScreenRouter.continuingSince = System.currentTimeMillis();
        FadeIn.armed = cinematic;
        loadingLevelId = id;
        try {
            // If loading is cancelled, the flags are reset and the classic title screen is shown.
            mc.createWorldOpenFlows().openWorld(id, () -> {
                ScreenRouter.continuing = false;
                FadeIn.armed = false;
                loadingLevelId = null;
                mc.gui.setScreen(new TitleScreen());
            });
        } catch (Throwable t) {
            LivingMenuClient.LOG.warn("ouverture du monde impossible", t);
            ScreenRouter.continuing = false;
            mc.gui.setScreen(new TitleScreen());
        }
    }

    /** Filet : la session s'arrete pour une autre raison. */
    public static void onDisconnect() {
        Minecraft mc = Minecraft.getInstance();
        // RUNNING is torn down without disconnecting; STARTING fails or cancels; other states,
        // STOPPING included, are ignored.
        if (state == State.RUNNING) {
            restoreOptions(mc);
            state = State.IDLE;
            host = null;
            director = null;
            camera = null;
        } else if (state == State.STARTING) {
            if (isPreviewServer(mc.getSingleplayerServer())) fail("déconnecté pendant le chargement");
            else cancelPendingPreview();
        }
    }

    private static void restoreOptions(Minecraft mc) {
        if (!optionsSaved) return;
        // Cleared first so restoring happens once, even if a call below throws.
        optionsSaved = false;
        try {
            // N'annuler le changement que si personne d'autre n'a repris la main entre-temps.
            if (mc.options.renderDistance().get() == previewView) mc.options.renderDistance().set(viewWas);
            if (mc.options.simulationDistance().get() == previewSimulation)
                mc.options.simulationDistance().set(simulationWas);
            Compat.setHudHidden(mc, hudWas);
            mc.options.setCameraType(camWas);
            // Gives the view back to the player entity instead of the Marker.
            mc.setCameraEntity(mc.player);
        } catch (Throwable ignored) {}
    }

    private static void saveOptions(Minecraft mc) {
        if (optionsSaved) return;
        hudWas = mc.gui.hud.isHidden();
        camWas = mc.options.getCameraType();
        // previewView starts equal to the original, so restoring before any change leaves the
        // value as it is.
        viewWas = previewView = mc.options.renderDistance().get();
        simulationWas = previewSimulation = mc.options.simulationDistance().get();
        optionsSaved = true;
    }

    // ============================================================ fondu / statut

    /** Opacite du voile noir dessine par-dessus le monde. */
    public static float overlayAlpha() {
        if (!isLive()) return 0f;
        // The veil is the darker of the director's fade and the exit progress.
        double a = director.fade;
        if (leaving) a = Math.max(a, ShotMath.smooth(leaveT / LEAVE_TIME));
        return (float) a;
    }

    /** Progression de la sortie, 0..1 (0 hors sortie). */
    public static float leaveProgress() {
        // E.g. leaveT 0.575 gives 0.5; from LEAVE_TIME on it stays at 1.
        return leaving ? (float) ShotMath.clamp01(leaveT / LEAVE_TIME) : 0f;
    }

    /** Légende du plan en cours, ou null. */
    public static String caption() {
        if (!isLive() || !director.playing() || profile == null) return null;
        // Index is zero-based, so index 2 of 5 shows "zone 3/5".
        return director.current().type.label + " · zone " + (director.index() + 1) + "/" + director.count();
    }

    public static float captionAlpha() {
        if (!isLive() || !director.playing()) return 0f;
        double t = director.shotTime;
        // Fades in over 1.2 s and out between 3.5 and 4.5 s, e.g. t=0.6 gives 0.5, t=2 gives 1,
        // t=4 gives 0.5, after 4.5 gives 0.
        return (float) ShotMath.clamp01(Math.min(t / 1.2, (4.5 - t) / 1.0));
    }

    public static boolean thumbnailDue() {
        // Due when the thumbnail is missing or its stamp differs from updatedAt, after 6 s of a
        // steady, fully visible shot and not during an exit.
        return isLive() && profile != null
                && (thumbnailMissing || profile.thumbStamp != profile.updatedAt)
                && director.playing() && director.shotTime > 6.0 && director.fade < 0.01 && !leaving;
    }

    // ============================================================ pont vers le monde

    private static final class Access implements CinematicDirector.WorldAccess {
        /**
         * NaN when there is no level, the chunk is not loaded (block >> 4, e.g. x=-0.5 gives block
         * -1, chunk -1), or the column is empty up to minY+1.
         */
        @Override public double ground(double x, double z) {
            ClientLevel l = Minecraft.getInstance().level;
            if (l == null) return Double.NaN;
            int bx = Mth.floor(x), bz = Mth.floor(z);
            if (!l.getChunkSource().hasChunk(bx >> 4, bz >> 4)) return Double.NaN;
            int h = l.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
            return h <= l.dimensionType().minY() + 1 ? Double.NaN : h;
        }

        /**
         * True only if the 3x3 chunks around the point are all loaded.
         */
        @Override public boolean ready(double x, double z) {
            ClientLevel l = Minecraft.getInstance().level;
            if (l == null) return false;
            int cx = Mth.floor(x) >> 4, cz = Mth.floor(z) >> 4;
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++)
                    if (!l.getChunkSource().hasChunk(cx + dx, cz + dz)) return false;
            return true;
        }

        /**
         * Moves every player to height 400; Locale.ROOT keeps a dot decimal, e.g. 100.5 becomes
         * "100.50".
         */
        @Override public void teleport(double x, double z) {
            IntegratedServer srv = Minecraft.getInstance().getSingleplayerServer();
            if (!isPreviewServer(srv)) return;
            String c = String.format(Locale.ROOT, "tp @a %.2f 400 %.2f", x, z);
            srv.execute(() -> cmd(srv, c));
        }
    }
}
