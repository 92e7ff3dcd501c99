// Stand-in for Minecraft's skin customisation screen.
package net.minecraft.client.gui.screens.options;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkinCustomizationScreen extends OptionsSubScreen {
    private static final Map<String, String> PARTS = Map.of("cape", "Cape", "jacket", "Veste", "left_sleeve", "Manche gauche",
            "right_sleeve", "Manche droite", "left_pants_leg", "Jambe gauche", "right_pants_leg", "Jambe droite", "hat", "Chapeau");

    public SkinCustomizationScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Personnalisation du skin"));
    }

    @Override protected void addOptions() {
        List<AbstractWidget> widgets = new ArrayList<>();
        for (String part : List.of("cape", "jacket", "left_sleeve", "right_sleeve", "left_pants_leg", "right_pants_leg", "hat"))
            widgets.add(toggle(options.modelPart(part), PARTS.get(part)));
        // The main hand is a boolean here, true for left; vanilla stores it as an arm enum.
        widgets.add(CycleButton.builder((Boolean left) -> Component.literal(left ? "Gauche" : "Droite"), List.of(false, true), options.mainHandLeft().get())
                .create(0, 0, 150, 20, Component.literal("Main principale"), (b, left) -> options.mainHandLeft().set(left)));
        addPairs(widgets);
    }
}
