// Stand-in for Minecraft's pack selection screen (toggle the available packs, then apply).
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;
    private final Path packDir;
    private final List<String> selected;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        super(title);
        this.repository = repository;
        this.output = output;
        this.packDir = packDir;
        repository.reload();
        this.selected = new ArrayList<>(repository.getSelectedIds());
    }

    @Override protected void init() {
        int y = 40;
        for (String id : repository.getAvailableIds()) {
            addRenderableWidget(Button.builder(label(id), b -> {
                // A reselected pack is appended at the end and vanilla never toggles; the game
                // shows separate available and selected lists, where packs can also be reordered.
                if (!id.equals("vanilla") && !selected.remove(id)) selected.add(id);
                b.setMessage(label(id));
            }).bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    private Component label(String id) { return Component.literal((selected.contains(id) ? "[x] " : "[ ] ") + id); }

    /** Applies the chosen packs and hands the repository back to the caller. */
    @Override public void onClose() {
        repository.setSelected(selected);
        output.accept(repository);
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, 8, 0xFFFFFFFF);
        g.centeredText(font, "Dossier : " + packDir, width / 2, 22, 0xFFA0A0A0);
    }
}
