// Stand-in for Minecraft's video settings screen.
package net.minecraft.client.gui.screens.options;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoSettingsScreen extends OptionsSubScreen {
    private static final Logger LOG = LoggerFactory.getLogger("VideoSettingsScreen");

    public VideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
        super(lastScreen, options, Component.literal("Graphismes"));
    }

    @Override protected void addOptions() {
        // Labels are fixed French text here, while the game builds them from translation keys that
        // follow the chosen language; the game's screen also lists many more video options.
        list.addBig(slider(options.renderDistance(), "Distance d'affichage"));
        addPairs(List.of(
                slider(options.simulationDistance(), "Distance de simulation"),
                slider(options.framerateLimit(), "Images par seconde max"),
                slider(options.guiScale(), "Taille de l'interface"),
                slider(options.gamma(), "Luminosité"),
                toggle(options.enableVsync(), "Synchro verticale"),
                toggle(options.fullscreen(), "Plein écran"),
                toggle(options.entityShadows(), "Ombres des entités"),
                new Checkbox(0, 0, 150, 20, Component.literal("Balancement de la vue"), options.bobView().get(),
                        (box, on) -> options.bobView().set(on))));
    }

    /** After a handled click, a GUI scale option that differs from the window's is applied to the window and the open screen. */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!super.mouseClicked(event, doubleClick)) return false;
        var window = minecraft.getWindow();
        if (options.guiScale().get() != window.preferredScale()) {
            LOG.info("Taille de l'interface : {}", options.guiScale().valueText());
            window.resize(window.getWidth(), window.getHeight(), options.guiScale().get());
            minecraft.gui.screen().resize(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        return true;
    }
}
