// Stand-in for Minecraft's accessibility options screen.
package net.minecraft.client.gui.screens.options;

import java.util.List;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class AccessibilityOptionsScreen extends OptionsSubScreen {
    private static final WidgetSprites RESET_SPRITES = new WidgetSprites(
            Identifier.withDefaultNamespace("widget/reset"), Identifier.withDefaultNamespace("widget/reset_highlighted"));

    public AccessibilityOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Accessibilité"));
    }

    /**
     * Lists six options, far fewer than vanilla's accessibility screen, which also has narrator,
     * chat and other settings.
     */
    @Override protected void addOptions() {
        addPairs(List.of(
                toggle(options.highContrast(), "Contraste élevé"),
                toggle(options.showSubtitles(), "Afficher les sous-titres"),
                slider(options.textBackgroundOpacity(), "Opacité du fond du texte"),
                slider(options.screenEffectScale(), "Effets de distorsion"),
                toggle(options.autoJump(), "Saut automatique"),
                new Checkbox(0, 0, 150, 20, Component.literal("Logo monochrome"), options.darkMojangStudiosBackground().get(),
                        (box, on) -> options.darkMojangStudiosBackground().set(on))));
        // Puts these options back to their defaults, then opens the screen afresh.
        list.addBig(new ImageButton(0, 0, 310, 20, RESET_SPRITES, b -> {
            for (OptionInstance<?> o : List.of(options.highContrast(), options.showSubtitles(), options.textBackgroundOpacity(),
                    options.screenEffectScale(), options.autoJump(), options.darkMojangStudiosBackground())) reset(o);
            minecraft.gui.setScreen(new AccessibilityOptionsScreen(lastScreen, options));
        }, Component.literal("Réinitialiser l'accessibilité")));
    }

    private static <T> void reset(OptionInstance<T> option) { option.set(option.initial()); }
}
