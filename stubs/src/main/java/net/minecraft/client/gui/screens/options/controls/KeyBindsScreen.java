// Stand-in for Minecraft's key binds screen (pick a binding, then press its new key).
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends OptionsSubScreen {
    /** The binding waiting for its new key, or null. */
    public KeyMapping selectedKey;
    private KeyBindsList keyBindsList;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Raccourcis clavier"));
    }

    @Override protected void init() {
        keyBindsList = addRenderableWidget(new KeyBindsList(this, options.keyMappings, width, height - 64, 32));
        addRenderableWidget(Button.builder(Component.literal("Tout réinitialiser"), b -> {
            for (KeyMapping key : options.keyMappings) key.setKey(key.getDefaultKey());
            keyBindsList.refreshEntries();
        }).bounds(width / 2 - 155, height - 27, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 + 5, height - 27, 150, 20).build());
    }

    @Override protected void addOptions() {}

    /** Marks a binding as waiting for its key (null clears the wait). */
    void select(KeyMapping key) {
        selectedKey = key;
        keyBindsList.refreshEntries();
    }

    /** A click while a binding waits cancels the wait. */
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (selectedKey == null) return super.mouseClicked(event, doubleClick);
        select(null);
        return true;
    }

    /** The key pressed while a binding waits becomes its key; Escape unbinds it. */
    @Override public boolean keyPressed(KeyEvent event) {
        if (selectedKey == null) return super.keyPressed(event);
        selectedKey.setKey(event.key() == 41 ? -1 : event.key());
        select(null);
        return true;
    }
}
