// Stand-in for Minecraft's language manager: the selected language code, kept in the options.
package net.minecraft.client.resources.language;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.Options;

public class LanguageManager {
    private static final Map<String, String> LANGUAGES = new LinkedHashMap<>();
    static {
        // Fixed table; Minecraft reads languages from resource packs.
        String[] table = {"de_de", "Deutsch (Deutschland)", "en_gb", "English (UK)", "en_us", "English (US)",
                "es_es", "Español (España)", "fr_ca", "Français (Canada)", "fr_fr", "Français (France)",
                "it_it", "Italiano (Italia)", "ja_jp", "日本語 (日本)", "nl_nl", "Nederlands (Nederland)",
                "pl_pl", "Polski (Polska)", "pt_br", "Português (Brasil)", "ru_ru", "Русский (Россия)", "zh_cn", "简体中文 (中国大陆)"};
        for (int i = 0; i < table.length; i += 2) LANGUAGES.put(table[i], table[i + 1]);
    }

    private final Options options;

    public LanguageManager(Options options) { this.options = options; }

    public String getSelected() { return options.languageCode; }

    public void setSelected(String code) {
        // Unknown codes are ignored; Minecraft stores any code.
        if (LANGUAGES.containsKey(code)) options.languageCode = code;
    }

    /** Language codes and their display names. */
    public Map<String, String> getLanguages() { return java.util.Collections.unmodifiableMap(LANGUAGES); }
}
