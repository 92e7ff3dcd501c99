/*
 * Reuses the hub's card grid to edit LMConfig values: each card's description reads the current
 * setting, and its action cycles it to the next value and saves. After each click the base class
 * rebuilds the button label from the description supplier, so the new value appears immediately.
 */
package fr.cyleto.livingmenu.ui;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.client.gui.screens.Screen;

/** Living Menu preferences, laid out like the settings hub. */
public final class LivingSettingsScreen extends LivingOptionsScreen {

    public LivingSettingsScreen(Screen parent) {
        super(parent, "Living Menu");
    }

    private static String enabled(boolean value) {
        return value ? "Activé" : "Désactivé";
    }

    /**
     * Used by every card except the theme card, which refreshes the skin and saves without calling
     * applySettings.
     */
    private void changed() {
        LMConfig.save();
        PreviewManager.applySettings();
    }

    @Override
    protected void buildEntries() {
        LMConfig c = LMConfig.get();
        entry(SettingIcons.Icon.APPEARANCE, "Couleur du menu", () -> MenuTheme.fromId(c.menuTheme).label(), () -> {
            c.menuTheme = MenuTheme.fromId(c.menuTheme).next().id();
            Skin.refreshTheme();
            LMConfig.save();
        });
        entry(SettingIcons.Icon.DAYLIGHT, "Plein jour", () -> enabled(c.forceDaytime), () -> {
            c.forceDaytime = !c.forceDaytime;
            changed();
        });
        entry(SettingIcons.Icon.AUDIO, "Sons du menu", () -> Math.round(c.uiVolume * 100F) + " %", () -> {
            // Steps by 0.1 and wraps to 0 at 0.99 or above, so float drift just under 1.0 still
            // wraps.
            c.uiVolume = c.uiVolume >= 0.99F ? 0.0F : Math.min(1.0F, c.uiVolume + 0.1F);
            changed();
        });
        entry(SettingIcons.Icon.VIEW_DISTANCE, "Vue du décor", () -> c.previewViewDistance + " chunks", () -> {
            // Cycles 6, 8, …, 16 chunks, then back to 6.
            c.previewViewDistance = c.previewViewDistance >= 16 ? 6 : c.previewViewDistance + 2;
            changed();
        });
        entry(SettingIcons.Icon.FPS, "Fluidité", () -> c.fpsCap + " FPS", () -> {
            // Cycles 30, 60, 90, 120 FPS, then back to 30.
            c.fpsCap = c.fpsCap >= 120 ? 30 : c.fpsCap + 30;
            changed();
        });
        entry(SettingIcons.Icon.INTERFACE, "Style des menus", () -> c.modernUi ? "Moderne" : "Classique", () -> {
            c.modernUi = !c.modernUi;
            changed();
        });
    }
}
