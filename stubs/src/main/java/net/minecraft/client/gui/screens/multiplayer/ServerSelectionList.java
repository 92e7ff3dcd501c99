// Stand-in for Minecraft's server list (rows read from the game directory's server list).
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.input.MouseButtonEvent;

public class ServerSelectionList extends AbstractSelectionList<ServerSelectionList.Entry> {
    private final JoinMultiplayerScreen screen;

    public ServerSelectionList(JoinMultiplayerScreen screen, int width, int height, int y) {
        super(width, height, y, 36);
        this.screen = screen;
    }

    void setServers(java.util.List<String[]> servers) {
        clearEntries();
        for (String[] s : servers) addEntry(new Entry(s[0], s[1]));
    }

    @Override public int getRowWidth() { return 305; }

    public class Entry extends AbstractSelectionList.Entry<Entry> {
        final String name;
        final String address;

        Entry(String name, String address) { this.name = name; this.address = address; }

        /**
         * Draws the name and address only; vanilla rows also show the server icon, message of the
         * day, player count and ping.
         */
        @Override public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial) {
            var font = Minecraft.getInstance().font;
            g.text(font, name, getX() + 4, getY() + 3, 0xFFFFFFFF, false);
            g.text(font, address, getX() + 4, getY() + 15, 0xFF808080, false);
        }

        /** A double click joins the server. */
        @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            if (doubleClick) screen.join(this);
            return true;
        }
    }
}
