package fr.cyleto.livingmenu;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.ui.CreationPage;
import fr.cyleto.livingmenu.ui.KeybindPage;
import fr.cyleto.livingmenu.ui.LivingOptionsScreen;
import fr.cyleto.livingmenu.ui.LivingTitleScreen;
import fr.cyleto.livingmenu.ui.LivingWorldSelectScreen;
import fr.cyleto.livingmenu.ui.MenuPage;
import fr.cyleto.livingmenu.ui.SettingsPage;
import fr.cyleto.livingmenu.ui.StartupIntro;
import fr.cyleto.livingmenu.ui.WorldCreationLoadingScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

/**
 * Point de routage unique des écrans : substitue les écrans vanilla par les versions
 * Living Menu selon la configuration et l'état de la prévision.
 */
public final class ScreenRouter {

    private ScreenRouter() {}

    /** Contournement consommé par le prochain passage au menu titre. */
    public static boolean bypassTitle;

    /** Contournement consommé par la prochaine liste des mondes. */
    public static boolean bypassSelect;

    /** Contournement consommé par la prochaine entrée vanilla dans Options. */
    public static boolean bypassOptions;

    /** Écran vanilla laissé passer par un contournement : il reste vanilla quand le joueur y revient. */
    private static Screen bypassed;
    /**
     * Tant qu'il est actif, et pendant 45 s après {@link #continuingSince}, le menu titre vanilla
     * est laissé tel quel.
     */
    public static boolean continuing;
    public static long continuingSince;

    /**
     * Ferme explicitement la phase introduite par {@link #continuing} au lieu de prolonger une
     * bascule déjà terminée.
     */
    public static void onWorldJoined(boolean preview) {
        // A preview join leaves continuing, continuingSince and bypassTitle untouched.
        if (preview) return;
        continuing = false;
        continuingSince = 0L;
        bypassTitle = false;
    }

    /** Affiche un écran de chargement pendant que Minecraft prépare la création d'un monde. */
    public static void openCreateWorld(Screen parent) {
        Minecraft mc = Minecraft.getInstance();
        // The loading screen is shown before openFresh runs, so route keeps it in place of
        // intermediate message screens. On any failure the parent screen comes back.
        mc.gui.setScreen(new WorldCreationLoadingScreen(parent));
        try {
            CreateWorldScreen.openFresh(mc, () -> mc.gui.setScreen(parent));
        } catch (Throwable error) {
            LivingMenuClient.LOG.warn("Préparation du nouveau monde impossible", error);
            mc.gui.setScreen(parent);
        }
    }

    /**
     * Returns the screen to open in place of s, which may be null. s is returned unchanged when
     * the mod is disabled or when anything throws.
     */
    public static Screen route(Screen s) {
        try {
            LMConfig cfg = LMConfig.get();
            if (!cfg.enabled) return s;
            Minecraft mc = Minecraft.getInstance();
            // L'écran de chargement de création reste affiché à la place des messages intermédiaires.
            if (mc.gui.screen() instanceof WorldCreationLoadingScreen && s instanceof GenericMessageScreen) return mc.gui.screen();
            if (cfg.modernUi && s instanceof CreateWorldScreen creation) return new CreationPage(creation);
            if (cfg.modernUi && s instanceof KeyBindsScreen keys) return new KeybindPage(keys);
            // Le multijoueur et le menu pause partagent la même page.
            if (cfg.modernUi && (s instanceof JoinMultiplayerScreen || (s instanceof PauseScreen pause && pause.showsPauseMenu())))
                return new MenuPage(s);
            // SettingsPage is itself accepted as an options sub-screen, so it is excluded to avoid
            // wrapping it a second time.
            if (s instanceof OptionsSubScreen sub && !(s instanceof SettingsPage) && cfg.modernUi)
                return new SettingsPage(sub);
            // bypassOptions is only consumed here. Without modernUi and without the bypass, the
            // options screen falls through to the later rules.
            if (s instanceof OptionsScreen) {
                if (bypassOptions || s == bypassed) {
                    bypassOptions = false;
                    return bypassed = s;
                }
                if (cfg.modernUi) return new LivingOptionsScreen(mc.gui.screen());
            }
            // Pendant une prévision, les écrans de transition sont remplacés par l'écran courant
            // ou, à défaut, par l'hôte de la prévision.
            if (PreviewManager.isActive()
                    && (s == null || s instanceof GenericMessageScreen || s instanceof ProgressScreen || s instanceof LevelLoadingScreen)) {
                Screen current = mc.gui.screen();
                // The title screen and transition screens are never kept as the current screen;
                // the host is used instead.
                Screen h = current != null && !(current instanceof TitleScreen)
                        && !(current instanceof GenericMessageScreen)
                        && !(current instanceof ProgressScreen)
                        && !(current instanceof LevelLoadingScreen) ? current : PreviewManager.host();
                // With no usable screen and no host, s is returned as is, even if it is null.
                return h != null ? h : s;
            }
            if (s instanceof TitleScreen) {
                // The window is 45 000 ms from continuingSince. For example, 10 s in keeps
                // vanilla; 50 s in clears the flag and moves on. A continuingSince of 0 expires
                // immediately.
                if (continuing) {
                    if (System.currentTimeMillis() - continuingSince < 45_000L) return s;
                    continuing = false;
                }
                // bypassTitle is only consumed when the continue window has not already returned.
                if (bypassTitle) {
                    bypassTitle = false;
                    return s;
                }
                // STOPPING is tested before the host check, so a stopping preview does not send
                // the player back to its host.
                if (PreviewManager.state() == PreviewManager.State.STOPPING)
                    return cfg.modernUi ? new LivingTitleScreen() : s;
                // Pendant l'écran puis le monde d'une prévision, on reste dans le flux.
                if (PreviewManager.host() != null && PreviewManager.state() != PreviewManager.State.IDLE) {
                    return PreviewManager.host();
                }
                // Prépare le profil, puis affiche la page d'accueil dans tous les cas.
                if (!PreviewManager.prepareProfile()) return new LivingTitleScreen();
                StartupIntro.arm();
                return new LivingTitleScreen();
            }
            // This depends only on replaceWorldSelect, not on modernUi.
            if (s instanceof SelectWorldScreen && cfg.replaceWorldSelect) {
                if (bypassSelect || s == bypassed) { bypassSelect = false; return bypassed = s; }
                return new LivingWorldSelectScreen(mc.gui.screen());
            }
            return s;
        } catch (Throwable t) {
            // Aucun mod tiers ne doit pouvoir bloquer l'ouverture d'un menu à cause de Living Menu.
            LivingMenuClient.LOG.warn("[LivingMenu] routage ignoré", t);
            return s;
        }
    }
}
