// Stand-in for Minecraft's music and sounds options screen.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SoundOptionsScreen extends OptionsSubScreen {
    private static final List<String> LABELS = List.of("Musique", "Juke-box et blocs musicaux", "Météo", "Blocs",
            "Créatures hostiles", "Créatures amicales", "Joueurs", "Ambiance", "Voix");

    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Musique et sons"));
    }

    @Override protected void addOptions() {
        list.addBig(slider(options.getSoundSourceOptionInstance("master"), "Volume général"));
        List<AbstractWidget> sources = new ArrayList<>();
        for (int i = 1; i < Options.SOUND_SOURCES.size(); i++)
            sources.add(slider(options.getSoundSourceOptionInstance(Options.SOUND_SOURCES.get(i)), LABELS.get(i - 1)));
        // Subtitles are the only extra after the sliders; Minecraft's screen also offers a
        // directional audio toggle.
        sources.add(toggle(options.showSubtitles(), "Afficher les sous-titres"));
        addPairs(sources);
    }
}
