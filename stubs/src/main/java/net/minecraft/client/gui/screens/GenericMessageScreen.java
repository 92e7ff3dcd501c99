// Stand-in for Minecraft's plain message screen (e.g. "Sauvegarde du monde").
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.network.chat.Component;

public class GenericMessageScreen extends Screen {
    public GenericMessageScreen(Component message) { super(message); }

    @Override protected void init() {
        addRenderableWidget(new StringWidget(0, height / 2 - 4, width, 9, title, font));
    }

    @Override public boolean shouldCloseOnEsc() { return false; }
    @Override public boolean isPauseScreen() { return false; }
}
