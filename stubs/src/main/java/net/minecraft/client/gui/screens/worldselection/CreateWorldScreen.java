// Stand-in for Minecraft's world creation screen (tabs Jeu / Monde / Plus, name field, create/cancel footer).
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateWorldScreen extends Screen {
    private static final Logger LOG = LoggerFactory.getLogger("CreateWorldScreen");
    private final Runnable onCancel;
    private final String defaultName;
    private String name = "";
    private String seed = "";
    /** Choices of the cycle buttons, kept across rebuilds (label -> value). */
    private final Map<String, String> choices = new LinkedHashMap<>();
    private int tab;
    private TabNavigationBar tabNavigationBar;
    private final List<AbstractWidget> shown = new ArrayList<>();

    private CreateWorldScreen(Runnable onCancel, String defaultName) {
        super(Component.literal("Créer un nouveau monde"));
        this.onCancel = onCancel;
        this.defaultName = defaultName;
    }

    /** Shows a wait screen, prepares the settings (a free default name) off the game thread, then opens the screen. */
    public static void openFresh(Minecraft mc, Runnable onCancel) {
        mc.gui.setScreen(new GenericMessageScreen(Component.literal("Préparation de la création du monde…")));
        Path saves = mc.getLevelSource().getBaseDir();
        // Only the free default name is prepared off the game thread here; the game also loads
        // data packs and world presets before it opens the screen.
        CompletableFuture.supplyAsync(() -> freeName(saves, "Nouveau monde"))
                .thenAcceptAsync(name -> mc.gui.setScreen(new CreateWorldScreen(onCancel, name)), mc::execute)
                .exceptionally(error -> {
                    LOG.warn("Préparation de la création du monde impossible", error);
                    mc.execute(onCancel);
                    return null;
                });
    }

    /** The base name, or "base (n)" when a world folder already has it. */
    private static String freeName(Path saves, String base) {
        String candidate = base;
        for (int n = 2; Files.exists(saves.resolve(candidate)); n++) candidate = base + " (" + n + ")";
        return candidate;
    }

    private record WorldTab(Component title, List<AbstractWidget> widgets) implements Tab {
        @Override public Component getTabTitle() { return title; }
        @Override public void visitChildren(Consumer<AbstractWidget> visitor) { widgets.forEach(visitor); }
    }

    @Override protected void init() {
        shown.clear();
        EditBox nameBox = new EditBox(font, 0, 0, 208, 20, Component.literal("Saisir le nom du monde"));
        nameBox.setHint(Component.literal(defaultName));
        nameBox.setValue(name);
        nameBox.setResponder(s -> name = s);
        EditBox seedBox = new EditBox(font, 0, 0, 208, 20, Component.literal("Saisir la graine"));
        seedBox.setHint(Component.literal("Laisser vide pour une graine aléatoire"));
        seedBox.setValue(seed);
        seedBox.setResponder(s -> seed = s);
        // The third tab holds two toggles here; the game's More tab instead opens game rules,
        // experiments and data packs.
        List<Tab> tabs = List.of(
                new WorldTab(Component.literal("Jeu"), List.of(label("Nom du monde"), nameBox,
                        choice("Mode de jeu", List.of("Survie", "Hardcore", "Créatif")),
                        choice("Difficulté", List.of("Normale", "Difficile", "Paisible", "Facile")),
                        choice("Autoriser les commandes", List.of("Non", "Oui")))),
                new WorldTab(Component.literal("Monde"), List.of(
                        choice("Type de monde", List.of("Par défaut", "Plat", "Grands biomes", "Amplifié")),
                        label("Graine pour le générateur de monde"), seedBox,
                        choice("Générer des structures", List.of("Oui", "Non")),
                        choice("Coffre bonus", List.of("Non", "Oui")))),
                new WorldTab(Component.literal("Plus"), List.of(
                        choice("Garder l'inventaire", List.of("Non", "Oui")),
                        choice("Cycle jour/nuit", List.of("Oui", "Non")))));
        tabNavigationBar = addRenderableWidget(new TabNavigationBar(width, this::showTab, tabs));
        addRenderableWidget(Button.builder(Component.literal("Créer le nouveau monde"), b -> create()).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Annuler"), b -> onClose()).bounds(width / 2 + 5, height - 28, 150, 20).build());
        tabNavigationBar.selectTab(tab, false);
        if (tab == 0) setInitialFocus(nameBox);
    }

    private StringWidget label(String text) { return new StringWidget(0, 0, 208, 12, Component.literal(text), font); }

    private CycleButton<String> choice(String label, List<String> values) {
        String current = choices.getOrDefault(label, values.getFirst());
        return CycleButton.builder(Component::literal, values, current)
                .create(0, 0, 208, 20, Component.literal(label), (b, v) -> choices.put(label, v));
    }

    /** Swaps the shown widgets for the tab's, stacked in a column under the tab bar. */
    private void showTab(Tab selected) {
        shown.forEach(this::removeWidget);
        shown.clear();
        selected.visitChildren(shown::add);
        tab = tabNavigationBar.getTabs().indexOf(selected);
        int y = TabNavigationBar.HEIGHT + 16;
        for (AbstractWidget w : shown) {
            w.setPosition(width / 2 - 104, y);
            y += w.getHeight() + (w instanceof StringWidget ? 2 : 8);
            addRenderableWidget(w);
        }
    }

    /** Creates and opens the world. A blank name takes the default; a blank seed is random, a number is kept, other text hashed. */
    private void create() {
        String level = name.isBlank() ? defaultName : name.strip();
        String mode = choices.getOrDefault("Mode de jeu", "Survie"), text = seed.strip();
        long worldSeed;
        try {
            worldSeed = text.isEmpty() ? new Random().nextLong() : Long.parseLong(text);
        } catch (NumberFormatException e) {
            worldSeed = text.hashCode();
        }
        LOG.info("Création du monde \"{}\" ({}, graine {}, {})", level, mode, worldSeed, choices);
        // Only the name, game mode, hardcore flag and seed reach the new world; the other tab
        // choices are just logged here, while the game applies them to the level.
        minecraft.createWorldOpenFlows().createFreshLevel(level, mode.equals("Créatif") ? GameType.CREATIVE : GameType.SURVIVAL,
                mode.equals("Hardcore"), worldSeed);
    }

    @Override public void onClose() { onCancel.run(); }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        g.centeredText(font, title.getString(), width / 2, height - 44, 0xFFA0A0A0);
    }
}
