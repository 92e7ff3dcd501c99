// Stand-in for Minecraft's controls options screen.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Commandes"));
    }

    /**
     * Only key binds and auto-jump; the game also offers mouse settings and toggles.
     */
    @Override protected void addOptions() {
        list.addSmall(Button.builder(Component.literal("Touches…"), b -> minecraft.gui.setScreen(new KeyBindsScreen(this, options)))
                .bounds(0, 0, 150, 20).build(), toggle(options.autoJump(), "Saut automatique"));
    }
}
