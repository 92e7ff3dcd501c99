// Stand-in for Minecraft's language selection screen.
package net.minecraft.client.gui.screens.options;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class LanguageSelectScreen extends OptionsSubScreen {
    private final LanguageManager languageManager;
    private LanguageSelectionList languages;

    public LanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
        super(lastScreen, options, Component.literal("Langue"));
        this.languageManager = languageManager;
    }

    @Override protected void init() {
        languages = addRenderableWidget(new LanguageSelectionList(width, height - 64, 32));
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onDone()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override protected void addOptions() {}

    /** Applies the selected language, then leaves. */
    private void onDone() {
        // Vanilla also stores the code in the options and reloads resources so every text
        // switches; here only the manager and the component language change.
        LanguageSelectionList.Entry chosen = languages.getSelected();
        if (chosen != null && !chosen.code.equals(languageManager.getSelected())) {
            languageManager.setSelected(chosen.code);
            MutableComponent.setLanguage(chosen.code);
        }
        onClose();
    }

    public class LanguageSelectionList extends AbstractSelectionList<LanguageSelectionList.Entry> {
        LanguageSelectionList(int width, int height, int y) {
            super(width, height, y, 18);
            for (Map.Entry<String, String> language : languageManager.getLanguages().entrySet()) {
                Entry entry = new Entry(language.getKey(), language.getValue());
                addEntry(entry);
                if (entry.code.equals(languageManager.getSelected())) setSelected(entry);
            }
        }

        @Override public int getRowWidth() { return super.getRowWidth() + 50; }

        public class Entry extends AbstractSelectionList.Entry<Entry> {
            final String code;
            final String name;

            Entry(String code, String name) { this.code = code; this.name = name; }

            @Override public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial) {
                var font = Minecraft.getInstance().font;
                g.centeredText(font, name, getX() + getWidth() / 2, getY() + 3, hovered ? 0xFFFFFFA0 : 0xFFFFFFFF);
            }

            /** A double click picks the language and leaves. */
            @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                if (doubleClick) onDone();
                return true;
            }
        }
    }
}
