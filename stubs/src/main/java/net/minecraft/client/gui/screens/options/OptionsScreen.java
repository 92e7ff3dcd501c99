// Stand-in for Minecraft's options hub (one button per options sub-screen).
package net.minecraft.client.gui.screens.options;

import java.util.List;
import java.util.function.Supplier;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    private record Entry(String label, Supplier<Screen> screen) {}

    /**
     * Seven buttons only; vanilla's hub also has a field-of-view slider and difficulty, chat,
     * online and telemetry buttons.
     */
    @Override protected void init() {
        List<Entry> entries = List.of(
                new Entry("Personnalisation du skin…", () -> new SkinCustomizationScreen(this, options)),
                new Entry("Musique et sons…", () -> new SoundOptionsScreen(this, options)),
                new Entry("Graphismes…", () -> new VideoSettingsScreen(this, minecraft, options)),
                new Entry("Commandes…", () -> new ControlsScreen(this, options)),
                new Entry("Langue…", () -> new LanguageSelectScreen(this, options, minecraft.getLanguageManager())),
                new Entry("Accessibilité…", () -> new AccessibilityOptionsScreen(this, options)),
                new Entry("Packs de ressources…", () -> new PackSelectionScreen(minecraft.getResourcePackRepository(), repository -> {
                    options.updateResourcePacks(repository);
                    minecraft.gui.setScreen(this);
                }, minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title"))));
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            addRenderableWidget(Button.builder(Component.literal(e.label()), b -> minecraft.gui.setScreen(e.screen().get()))
                    .bounds(width / 2 - 155 + i % 2 * 160, height / 6 + 24 + i / 2 * 24, 150, 20).build());
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override public void onClose() {
        options.save();
        minecraft.gui.setScreen(lastScreen);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, 15, 0xFFFFFFFF);
    }
}
