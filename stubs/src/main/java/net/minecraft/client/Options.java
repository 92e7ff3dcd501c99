// Stand-in for Minecraft's game options, read from and saved to <gameDir>/options.txt.
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.repository.PackRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers each option under its options.txt key, adding one volume per sound source and one
 * toggle per skin part, then reads key:value lines from options.txt in the constructor. save()
 * writes all options back, then the perspective, language, key numbers and pack list.
 */
public class Options {
    private static final Logger LOG = LoggerFactory.getLogger("Options");
    public static final List<String> SOUND_SOURCES = List.of("master", "music", "record", "weather", "block", "hostile", "neutral", "player", "ambient", "voice");

    private final Path file;
    private final Map<String, OptionInstance<?>> all = new LinkedHashMap<>();
    private final OptionInstance<Integer> renderDistance = add(OptionInstance.range("renderDistance", 12, 2, 32, 1, v -> v + " chunks"));
    private final OptionInstance<Integer> simulationDistance = add(OptionInstance.range("simulationDistance", 12, 5, 32, 1, v -> v + " chunks"));
    private final OptionInstance<Integer> framerateLimit = add(OptionInstance.range("maxFps", 120, 10, 260, 10, v -> v == 260 ? "Unlimited" : v + " fps"));
    private final OptionInstance<Integer> fov = add(OptionInstance.range("fov", 70, 30, 110, 1, v -> v == 70 ? "Normal" : v == 110 ? "Quake Pro" : String.valueOf(v)));
    /**
     * The default GUI scale here is 3, whereas the game's default is 0 (Auto).
     */
    private final OptionInstance<Integer> guiScale = add(OptionInstance.range("guiScale", 3, 0, 6, 1, v -> v == 0 ? "Auto" : String.valueOf(v)));
    private final OptionInstance<Double> gamma = add(OptionInstance.unit("gamma", 0.5));
    private final OptionInstance<Boolean> enableVsync = add(OptionInstance.bool("enableVsync", true));
    private final OptionInstance<Boolean> fullscreen = add(OptionInstance.bool("fullscreen", false));
    private final OptionInstance<Boolean> bobView = add(OptionInstance.bool("bobView", true));
    private final OptionInstance<Boolean> entityShadows = add(OptionInstance.bool("entityShadows", true));
    private final OptionInstance<Boolean> darkMojangStudiosBackground = add(OptionInstance.bool("darkMojangStudiosBackground", false));
    private final OptionInstance<Boolean> highContrast = add(OptionInstance.bool("highContrast", false));
    private final OptionInstance<Boolean> autoJump = add(OptionInstance.bool("autoJump", false));
    private final OptionInstance<Boolean> showSubtitles = add(OptionInstance.bool("showSubtitles", false));
    private final OptionInstance<Double> textBackgroundOpacity = add(OptionInstance.unit("textBackgroundOpacity", 0.5));
    private final OptionInstance<Double> screenEffectScale = add(OptionInstance.unit("screenEffectScale", 1.0));
    private final OptionInstance<Boolean> mainHandLeft = add(OptionInstance.bool("mainHandLeft", false));
    private final Map<String, OptionInstance<Double>> soundSources = new LinkedHashMap<>();
    private final Map<String, OptionInstance<Boolean>> modelParts = new LinkedHashMap<>();
    private CameraType cameraType = CameraType.FIRST_PERSON;
    public String languageCode = "en_us";
    public List<String> resourcePacks = new ArrayList<>(List.of("vanilla"));
    public final List<KeyMapping> keyMappings = KeyMapping.defaults();

    public Options(File gameDirectory) {
        for (String source : SOUND_SOURCES) soundSources.put(source, add(OptionInstance.unit("soundCategory_" + source, 1.0)));
        for (String part : List.of("cape", "jacket", "left_sleeve", "right_sleeve", "left_pants_leg", "right_pants_leg", "hat"))
            modelParts.put(part, add(OptionInstance.bool("modelPart_" + part, true)));
        file = gameDirectory.toPath().resolve("options.txt");
        load();
    }

    private <T> OptionInstance<T> add(OptionInstance<T> option) {
        all.put(option.key(), option);
        return option;
    }

    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> guiScale() { return guiScale; }
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return darkMojangStudiosBackground; }
    public OptionInstance<Boolean> highContrast() { return highContrast; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }
    public OptionInstance<Double> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Double> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Boolean> mainHandLeft() { return mainHandLeft; }
    public OptionInstance<Double> getSoundSourceOptionInstance(String source) { return soundSources.get(source); }
    public OptionInstance<Boolean> modelPart(String part) { return modelParts.get(part); }

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }

    /** Keeps the selected packs; when they changed, saves and reloads the resources. */
    public void updateResourcePacks(PackRepository repository) {
        List<String> selected = new ArrayList<>(repository.getSelectedIds());
        if (selected.equals(resourcePacks)) return;
        resourcePacks = selected;
        save();
        Minecraft.getInstance().reloadResourcePacks();
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon), value = line.substring(colon + 1);
                switch (key) {
                    case "perspective" -> cameraType = CameraType.values()[Math.floorMod(Integer.parseInt(value.trim()), 3)];
                    case "lang" -> languageCode = value.trim();
                    case "resourcePacks" -> resourcePacks = parseList(value);
                    default -> {
                        if (all.containsKey(key)) all.get(key).deserialize(value);
                        // Bindings are read and written as plain key numbers. The game's
                        // options.txt stores key names such as key.keyboard.w instead.
                        for (KeyMapping k : keyMappings) if (key.equals("key_" + k.getName())) k.setKey(Integer.parseInt(value.trim()));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.error("Failed to load options from {}", file, e);
        }
    }

    private static List<String> parseList(String value) {
        List<String> out = new ArrayList<>();
        // The list is split on commas and its surrounding quotes are stripped. The game reads this
        // list as JSON, so a pack name containing a comma or an escaped quote comes out
        // differently here.
        for (String part : value.trim().replaceAll("^\\[|]$", "").split(","))
            if (!part.isBlank()) out.add(part.trim().replaceAll("^\"|\"$", ""));
        return out;
    }

    public void save() {
        List<String> lines = new ArrayList<>();
        // No data version line is written, unlike the game's options.txt, which starts with a
        // version entry.
        all.values().forEach(o -> lines.add(o.key() + ":" + o.serialize()));
        lines.add("perspective:" + cameraType.ordinal());
        lines.add("lang:" + languageCode);
        keyMappings.forEach(k -> lines.add("key_" + k.getName() + ":" + k.getKey()));
        lines.add("resourcePacks:[" + String.join(",", resourcePacks.stream().map(p -> "\"" + p + "\"").toList()) + "]");
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
            LOG.info("Saved options to {}", file);
        } catch (IOException e) {
            LOG.error("Failed to save options", e);
        }
    }
}
