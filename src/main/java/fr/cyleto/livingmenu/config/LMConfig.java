package fr.cyleto.livingmenu.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.cyleto.livingmenu.ui.MenuTheme;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * User-facing options, persisted as JSON.
 */
public final class LMConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Defaults stay in use until load succeeds. Keys missing from the JSON keep their field
     * initializers.
     */
    private static LMConfig inst = new LMConfig();
    private static Path configFile;

    public boolean enabled = true;
    public boolean replaceWorldSelect = true;
    public boolean forceDaytime = true;
    public boolean modernUi = true;
    public boolean letterbox = true;
    public int fpsCap = 60;
    /** Spawn-preview chunk radius. */
    public int previewViewDistance = 10;
    public float uiVolume = 0.65f;
    public String menuTheme = "forest";

    public static LMConfig get() {
        return inst;
    }

    public static void load(Path configDir) {
        Path f = configDir.resolve("livingmenu.json");
        // Set before reading so save() can still write even if parsing fails.
        configFile = f;
        try {
            if (Files.isRegularFile(f)) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    LMConfig c = GSON.fromJson(r, LMConfig.class);
                    // Gson returns null for an empty file; the current options are kept.
                    if (c != null) {
                        inst = c;
                    }
                }
            }
            // Keep values sane regardless of hand-edited JSON.
            inst.fpsCap = Math.max(20, Math.min(240, inst.fpsCap));
            // Clamped to 4 to 24 chunks.
            inst.previewViewDistance = Math.max(4, Math.min(24, inst.previewViewDistance));
            inst.uiVolume = Math.max(0f, Math.min(1f, inst.uiVolume));
            // Replaced with the id of whatever theme fromId resolves.
            inst.menuTheme = MenuTheme.fromId(inst.menuTheme).id();
            save(); // write back the normalized options, creating the file if missing
        } catch (Exception e) {
            // Config is best-effort: never block the menu on a bad/unwritable file.
        }
    }

    /** Persist the current options. Best-effort; the in-memory values stay authoritative. */
    public static void save() {
        // Until load has run there is no file path, so saving does nothing.
        if (configFile == null) {
            return;
        }
        // Normalized again because the theme may have been changed in memory since load.
        inst.menuTheme = MenuTheme.fromId(inst.menuTheme).id();
        try (Writer w = Files.newBufferedWriter(configFile, StandardCharsets.UTF_8)) {
            GSON.toJson(inst, w);
        } catch (Exception ignored) {
        }
    }

}
