package fr.cyleto.livingmenu.track;

import fr.cyleto.livingmenu.model.Cell;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.model.WorldProfile;
import fr.cyleto.livingmenu.plan.ShotPlanner;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.preview.PreviewWorld;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-world play tracking held in static state, one world at a time. A null profile means nothing
 * is being tracked, and every entry point checks for it.
 */
public final class PlayTracker {

    private static WorldProfile profile;
    private static int tickCounter;
    private static long sessionSeconds;
    private static final Random RND = new Random();

    private static final Map<Block, Boolean> MANMADE_CACHE = new HashMap<>();
    /* Fragments de noms de blocs considérés comme d'origine humaine. */
    private static final String[] MANMADE = {
            "planks", "brick", "glass", "stairs", "slab", "fence", "door", "wall",
            "concrete", "terracotta", "wool", "lantern", "torch", "bookshelf",
            "chest", "crafting_table", "furnace", "_bed", "carpet", "sign",
            "polished", "cut_", "chiseled", "smooth_", "iron_bars", "rail",
            "campfire", "barrel", "anvil", "lectern", "glazed", "purpur",
            "prismarine", "beacon", "banner", "ladder", "scaffolding",
    };

    private PlayTracker() {}

    /* Trouve (ou crée) le profil de ce monde. */
    public static void onJoin(Minecraft mc) {
        // Cleared first, so every early return below leaves tracking off: preview active, no
        // integrated server, or no usable folder name.
        profile = null;
        if (PreviewManager.isActive()) return;
        IntegratedServer server = mc.getSingleplayerServer();
        if (server == null) return;
        String levelId = levelId(server);
        // The preview world must never build a profile of its own.
        if (levelId == null || levelId.equals(PreviewWorld.ID)) return;
        WorldProfile loaded = ProfileStore.load(levelId);
        if (loaded == null) {
            loaded = new WorldProfile();
            loaded.levelId = levelId;
        }
        profile = loaded;
        try {
            profile.levelName = server.getWorldData().getLevelName();
        } catch (Throwable t) {
            profile.levelName = levelId;
        }
        // Each join counts as a session and applies decay once, before this session adds anything.
        profile.sessions++;
        profile.decay();
        tickCounter = 0;
        sessionSeconds = 0;
        capturePosition(mc);
    }

    /* Le scan scrute un volume de blocs : on l'espace pour rester transparent en jeu. */
    private static final int SCAN_EVERY_SECONDS = 10;

    /* Le nom du dossier monde = l'identifiant stable. Le chemin est normalisé
     * pour qu'un "." donne le vrai nom de dossier. */
    private static String levelId(IntegratedServer server) {
        try {
            Path root = server.getWorldPath(LevelResource.ROOT).toAbsolutePath().normalize();
            Path name = root.getFileName();
            return name == null ? null : name.toString();
        } catch (Throwable t) {
            return null;
        }
    }

    /* Une fois par seconde : là où l'on va, le temps qu'on y passe, l'empreinte. */
    public static void tick(Minecraft mc) {
        if (profile == null || mc.level == null || mc.player == null) return;
        if (mc.isPaused()) return;          /* le temps qu'on médite le menu ne compte pas */
        if (mc.level.dimension() != Level.OVERWORLD) {
            profile.overworld = false;
            return;
        }
        profile.overworld = true;
        capturePosition(mc);
        // Position is captured on every call, but the counters advance only on every 20th call. At
        // 20 client ticks per second, that is one counted second.
        if (++tickCounter % 20 != 0) return;
        sessionSeconds++;
        profile.totalSeconds++;

        LocalPlayer player = mc.player;
        double px = player.getX(), py = player.getY(), pz = player.getZ();
        // Cells are 32 by 32 block columns. floorDiv rounds toward negative infinity: x = 31 is
        // cell 0, x = 32 is cell 1, and x = -1 is cell -1, not 0.
        Cell cell = profile.cell(Math.floorDiv((int) Math.floor(px), 32),
                Math.floorDiv((int) Math.floor(pz), 32));
        // Running sums: the mean position in a cell is sx / n, and so on for sy and sz.
        cell.dwell += 1f;
        cell.n++;
        cell.sx += px;
        cell.sz += pz;
        cell.sy += py;

        // sessionSeconds restarts at 0 on join, so the first scan runs at the 10th counted second.
        if (sessionSeconds % SCAN_EVERY_SECONDS == 0) {
            scan(mc.level, (int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz), cell);
        }
    }

    private static void capturePosition(Minecraft mc) {
        if (profile == null || mc.player == null || mc.level == null) return;
        // Only overworld positions are kept, so the last position always belongs to the overworld.
        if (mc.level.dimension() != Level.OVERWORLD) return;
        profile.overworld = true;
        profile.lastX = mc.player.getX();
        profile.lastY = mc.player.getY();
        profile.lastZ = mc.player.getZ();
        profile.lastYaw = mc.player.getYRot();
    }

    /* Appelé avant le début de la déconnexion : on mémorise la dernière position. */
    public static void beforeDisconnect(Minecraft mc) {
        capturePosition(mc);
    }

    /* Regarde l'environnement réellement. Construction = blocs d'origine humaine
     * autour du point ; relief = la plage d'altitude de la surface à portée. */
    private static void scan(ClientLevel level, int px, int py, int pz, Cell cell) {
        var pos = new BlockPos.MutableBlockPos();
        /* Quelques tirages au hasard : assez pour juger, peu pour être invisible. */
        int built = 0;
        // 60 random samples in a box from -24 to +24 blocks in x and z, and from -6 to +12 in y
        // around the player.
        for (int i = 0; i < 60; i++) {
            int dx = RND.nextInt(49) - 24;
            int dy = RND.nextInt(19) - 6;
            int dz = RND.nextInt(49) - 24;
            pos.set(px + dx, py + dy, pz + dz);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && isManmade(state.getBlock())) built++;
        }
        cell.built += built;

        // Four surface probes 10 blocks out on the diagonals. minH and maxH only widen across
        // scans; this code never narrows them.
        int[][] samples = {{10, 10}, {-10, 10}, {10, -10}, {-10, -10}};
        for (int[] s : samples) {
            int h = level.getHeight(Heightmap.Types.WORLD_SURFACE, px + s[0], pz + s[1]);
            cell.minH = Math.min(cell.minH, h);
            cell.maxH = Math.max(cell.maxH, h);
        }
    }

    private static boolean isManmade(Block block) {
        // Results are cached per block, so each block's registry path is matched only once.
        Boolean known = MANMADE_CACHE.get(block);
        if (known != null) return known;
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        boolean hit = false;
        for (String frag : MANMADE) {
            // Substring match on the registry path: "oak_planks" matches "planks", and
            // "smooth_stone" matches "smooth_".
            if (path.contains(frag)) {
                hit = true;
                break;
            }
        }
        MANMADE_CACHE.put(block, hit);
        return hit;
    }

    /* On persiste. La cellule par défaut au premier passage : chaque session devient
     * une prise, même dans une zone où l'on est resté sans bouger. */
    public static void onDisconnect() {
        // Must run before profile is cleared, because capturePosition does nothing on a null
        // profile.
        capturePosition(Minecraft.getInstance());
        WorldProfile done = profile;
        profile = null;
        if (done == null) return;
        PreviewManager.resetForNewSession();
        // A session spent in the overworld with no counted second still gets one cell at the last
        // position, so it still yields a shot.
        if (done.overworld && done.cells.isEmpty()) {
            Cell cell = done.cell(Math.floorDiv((int) Math.floor(done.lastX), 32),
                    Math.floorDiv((int) Math.floor(done.lastZ), 32));
            cell.dwell = 1f;
            cell.n = 1;
            cell.sx = done.lastX;
            cell.sy = done.lastY;
            cell.sz = done.lastZ;
        }
        if (done.cells.isEmpty()) return;   /* pas observé assez pour juger */
        done.updatedAt = System.currentTimeMillis();
        // Pruned to 160 before planning, so shots are chosen from the kept cells only.
        done.prune(160);
        done.shots = ShotPlanner.plan(done);    /* les prises se choisissent au départ */
        ProfileStore.save(done);
    }
}
