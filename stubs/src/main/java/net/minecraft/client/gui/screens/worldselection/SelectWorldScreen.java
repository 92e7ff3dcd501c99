// Stand-in for Minecraft's world list screen (worlds from saves/, Jouer, Créer, Retour).
package net.minecraft.client.gui.screens.worldselection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;
    private WorldList list;
    private Button playButton;
    private List<LevelSummary> worlds;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.literal("Choisir un monde"));
        this.lastScreen = lastScreen;
    }

    @Override protected void init() {
        list = addRenderableWidget(new WorldList(width, height - 112, 48));
        if (worlds == null) {
            LevelStorageSource source = minecraft.getLevelSource();
            source.loadLevelSummaries(source.findLevelCandidates()).thenAcceptAsync(found -> {
                worlds = found;
                list.setWorlds(found);
            }, minecraft::execute);
        } else list.setWorlds(worlds);
        playButton = addRenderableWidget(Button.builder(Component.literal("Jouer le monde sélectionné"), b -> play(list.getSelected()))
                .bounds(width / 2 - 154, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Créer un nouveau monde"),
                b -> CreateWorldScreen.openFresh(minecraft, () -> minecraft.gui.setScreen(this))).bounds(width / 2 + 4, height - 52, 150, 20).build());
        // Only play, create and back buttons exist here; the game's screen adds search, edit,
        // delete and re-create.
        addRenderableWidget(Button.builder(Component.literal("Retour"), b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override public void tick() {
        LevelSummary selected = list.getSelected() == null ? null : list.getSelected().summary;
        playButton.active = selected != null && !selected.isDisabled();
    }

    private void play(WorldList.Entry entry) {
        if (entry == null || entry.summary.isDisabled()) return;
        // The world opens at once; the game first asks for confirmation or a backup for some
        // worlds, such as ones from another version.
        minecraft.createWorldOpenFlows().openWorld(entry.summary.getLevelId(), () -> minecraft.gui.setScreen(this));
    }

    @Override public void onClose() { minecraft.gui.setScreen(lastScreen); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, 8, 0xFFFFFFFF);
        if (worlds != null && worlds.isEmpty()) g.centeredText(font, "Aucun monde", width / 2, 60, 0xFFA0A0A0);
    }

    class WorldList extends AbstractSelectionList<WorldList.Entry> {
        WorldList(int width, int height, int y) { super(width, height, y, 36); }

        void setWorlds(List<LevelSummary> summaries) {
            clearEntries();
            summaries.forEach(s -> addEntry(new Entry(s)));
        }

        @Override public int getRowWidth() { return 270; }

        class Entry extends AbstractSelectionList.Entry<Entry> {
            final LevelSummary summary;

            Entry(LevelSummary summary) { this.summary = summary; }

            /**
             * The text starts 36 pixels in, where the game draws the world's icon; no icon is
             * drawn here.
             */
            @Override public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, boolean hovered, float partial) {
                var font = Minecraft.getInstance().font;
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(summary.getLastPlayed()));
                String mode = summary.isHardcore() ? "Hardcore" : summary.getGameMode().getShortDisplayName().getString();
                g.text(font, summary.getLevelName(), getX() + 36, getY() + 1, 0xFFFFFFFF, false);
                g.text(font, summary.getLevelId() + " (" + date + ")", getX() + 36, getY() + 12, 0xFF808080, false);
                g.text(font, summary.isDisabled() ? "Monde illisible" : "Mode " + mode, getX() + 36, getY() + 23, 0xFF808080, false);
            }

            /** A double click plays the world. */
            @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                if (doubleClick) play(this);
                return true;
            }
        }
    }
}
