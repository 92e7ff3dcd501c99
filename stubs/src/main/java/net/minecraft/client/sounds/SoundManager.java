// Stand-in for Minecraft's sound manager: logs each played sound, warns for ids no sounds.json declares.
package net.minecraft.client.sounds;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOG = LoggerFactory.getLogger("SoundManager");
    /** The vanilla sounds the stand-in itself plays (vanilla's own sounds.json is not here). */
    private static final Set<String> VANILLA = Set.of("ui.button.click");
    private final Map<String, Set<String>> declared = new HashMap<>();

    /** Forgets the sounds.json files read so far; they are read again on the next play. */
    public void reload() {
        declared.clear();
        LOG.info("Sound engine started");
    }

    public void play(SimpleSoundInstance sound) {
        Identifier id = sound.getLocation();
        // Minecraft loads every sounds.json on resource reload; this reads a namespace's files
        // from the classpath on its first play.
        Set<String> known = declared.computeIfAbsent(id.getNamespace(), SoundManager::readDeclared);
        // Warns on each play; Minecraft warns once per unknown id.
        if (!known.contains(id.getPath()) && !(id.getNamespace().equals("minecraft") && VANILLA.contains(id.getPath())))
            LOG.warn("Unable to play unknown soundEvent: {}", id);
        // Only logs; no audio is played, unlike Minecraft.
        LOG.info("Sound {} pitch={} volume={}", id, String.format("%.2f", sound.getPitch()), String.format("%.2f", sound.getVolume()));
    }

    private static Set<String> readDeclared(String namespace) {
        Set<String> ids = new HashSet<>();
        try {
            ClassLoader loader = SoundManager.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/sounds.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    ids.addAll(json.keySet());
                }
            }
        } catch (IOException | RuntimeException e) {
            LOG.warn("Invalid sounds.json for namespace {}", namespace, e);
        }
        return ids;
    }
}
