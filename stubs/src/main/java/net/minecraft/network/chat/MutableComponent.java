// Stand-in for Minecraft's mutable text component, with a tiny built-in translation table.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Translatable text comes from a built-in table for two languages, not from loaded language files.
 */
public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANGUAGES = Map.of(
            "fr_fr", Map.of("gui.done", "Terminé", "options.on", "Activé", "options.off", "Désactivé",
                    "resourcePack.title", "Sélectionner des packs de ressources",
                    "multiplayer.downloadingTerrain", "Chargement du terrain…"),
            "en_us", Map.of("gui.done", "Done", "options.on", "ON", "options.off", "OFF",
                    "resourcePack.title", "Select Resource Packs",
                    "multiplayer.downloadingTerrain", "Loading terrain..."));
    /**
     * Starts as fr_fr, while Minecraft's default language is en_us.
     */
    private static String language = "fr_fr";

    private final String text;
    private final String key;
    private Style style;

    MutableComponent(String text, String key, Style style) { this.text = text; this.key = key; this.style = style; }

    /** Selects the table used by translatable components (e.g. "fr_fr", "en_us"). */
    public static void setLanguage(String code) { language = code; }

    @Override public String getString() {
        if (key == null) return text;
        return LANGUAGES.getOrDefault(language, Map.of()).getOrDefault(key, key);
    }

    @Override public Style getStyle() { return style; }
    @Override public MutableComponent copy() { return new MutableComponent(text, key, style); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
}
