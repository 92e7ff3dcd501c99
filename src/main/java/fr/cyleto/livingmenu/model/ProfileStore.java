/*
 * Stores each world profile as pretty-printed JSON under a livingmenu folder, with a matching
 * thumbnail PNG path. init must run first, because every path is built from the static root it
 * sets. Level ids become file names through fileKey, which both save and load use. latest scans
 * the profiles folder for the newest profile that has shots. I/O errors are swallowed: save then
 * writes nothing, and reads return null.
 */
package fr.cyleto.livingmenu.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Stream;

/** Persistance JSON du profil et de la miniature par monde, sous config/livingmenu/. */
public final class ProfileStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path root;

    private ProfileStore() {
    }

    public static void init(Path configDir) {
        root = configDir.resolve("livingmenu");
        try {
            Files.createDirectories(root.resolve("profiles"));
            Files.createDirectories(root.resolve("thumbs"));
        } catch (IOException ignored) {
        }
    }

    public static String fileKey(String levelId) {
        StringBuilder sb = new StringBuilder();
        for (char ch : levelId.toCharArray()) {
            // Non-ASCII letters and every character other than letters, digits, '-' and '_' become
            // '_', so "My World!" becomes "My_World_".
            sb.append(Character.isLetterOrDigit(ch) && ch < 128 || ch == '-' || ch == '_' ? ch : '_');
        }
        if (sb.length() > 40) sb.setLength(40);
        // The hex hash suffix keeps apart ids that sanitise or truncate to the same 40-character
        // prefix.
        return sb + "_" + Integer.toHexString(levelId.hashCode());
    }

    public static Path profilePath(String levelId) {
        return root.resolve("profiles").resolve(fileKey(levelId) + ".json");
    }

    public static Path thumbPath(String levelId) {
        return root.resolve("thumbs").resolve(fileKey(levelId) + ".png");
    }

    public static void save(WorldProfile p) {
        try (Writer w = Files.newBufferedWriter(profilePath(p.levelId), StandardCharsets.UTF_8)) {
            GSON.toJson(p, w);
        } catch (IOException ignored) {
        }
    }

    public static WorldProfile load(String levelId) {
        return read(profilePath(levelId));
    }

    private static WorldProfile read(Path path) {
        if (!Files.isRegularFile(path)) return null;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            WorldProfile p = GSON.fromJson(r, WorldProfile.class);
            if (p == null || p.levelId == null) return null;
            // Callers use cells and shots without null checks, so null collections are replaced
            // with empty ones.
            if (p.cells == null) p.cells = new HashMap<>();
            if (p.shots == null) p.shots = new ArrayList<>();
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /** Profil le plus récemment mis à jour parmi ceux qui ont des plans. */
    public static WorldProfile latest() {
        WorldProfile best = null;
        try (Stream<Path> s = Files.list(root.resolve("profiles"))) {
            for (Path f : (Iterable<Path>) s::iterator) {
                if (!f.toString().endsWith(".json")) continue;
                WorldProfile p = read(f);
                // Profiles without shots are skipped, and on equal updatedAt the first one listed
                // wins; directory order is not specified.
                if (p != null && !p.shots.isEmpty()
                        && (best == null || p.updatedAt > best.updatedAt)) best = p;
            }
        } catch (IOException ignored) {
        }
        return best;
    }
}
