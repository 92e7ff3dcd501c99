// Stand-in for Minecraft's list of key bindings (one row per binding with change and reset buttons).
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class KeyBindsList extends AbstractSelectionList<KeyBindsList.KeyEntry> {
    private final KeyBindsScreen screen;

    public KeyBindsList(KeyBindsScreen screen, List<KeyMapping> keys, int width, int height, int y) {
        super(width, height, y, 24);
        this.screen = screen;
        // Rows follow the list order with no category headers, which the game adds.
        for (KeyMapping key : keys) addEntry(new KeyEntry(key));
        refreshEntries();
    }

    @Override public int getRowWidth() { return 340; }

    public void refreshEntries() { for (KeyEntry e : children()) e.refresh(); }

    public class KeyEntry extends AbstractSelectionList.Entry<KeyEntry> {
        private final KeyMapping key;
        private final Component name;
        private final Button changeButton;
        private final Button resetButton;

        KeyEntry(KeyMapping key) {
            this.key = key;
            this.name = Component.literal(key.getLabel());
            this.changeButton = Button.builder(name, b -> screen.select(key)).bounds(0, 0, 75, 20).build();
            this.resetButton = Button.builder(Component.literal("Réinitialiser"), b -> {
                key.setKey(key.getDefaultKey());
                refreshEntries();
            }).bounds(0, 0, 50, 20).build();
        }

        void refresh() {
            String text = key.getKeyName();
            // Unlike the game, a key shared with another binding is not shown in red here.
            changeButton.setMessage(Component.literal(screen.selectedKey == key ? "> " + text + " <" : text));
            resetButton.active = !key.isDefault();
        }

        @Override public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);
            resetButton.setPosition(x + width - 50, y);
            changeButton.setPosition(x + width - 130, y);
        }

        @Override public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial) {
            var font = Minecraft.getInstance().font;
            g.text(font, name.getString(), getX(), getY() + 6, 0xFFFFFFFF, true);
            changeButton.extractRenderState(g, mouseX, mouseY, partial);
            resetButton.extractRenderState(g, mouseX, mouseY, partial);
        }

        @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return changeButton.mouseClicked(event, doubleClick) || resetButton.mouseClicked(event, doubleClick);
        }
    }
}
