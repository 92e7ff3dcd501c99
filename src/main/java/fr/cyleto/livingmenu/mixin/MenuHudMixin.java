/*
 * Adds two injections to Hud.extractRenderState. The head injection skips the whole HUD while a
 * world is loaded and one of the mod's menu or settings screens is open. The tail injection then
 * lets FadeIn draw over whatever HUD was drawn.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.FadeIn;
import fr.cyleto.livingmenu.ui.KeybindPage;
import fr.cyleto.livingmenu.ui.LivingOptionsScreen;
import fr.cyleto.livingmenu.ui.MenuPage;
import fr.cyleto.livingmenu.ui.SettingsPage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the preview fade over the HUD, and hides the HUD behind the mod's
 * menu pages while in a world.
 */
@Mixin(Hud.class)
public abstract class MenuHudMixin {
    /**
     * At TAIL the fade draws after the HUD, so it does not run on frames where the head injection
     * cancelled.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"), require = 1)
    private void livingmenu$fade(GuiGraphicsExtractor g, DeltaTracker dt, CallbackInfo ci) {
        FadeIn.render(g, dt);
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true, require = 1)
    private void livingmenu$hideHudBehindMenus(GuiGraphicsExtractor graphics, DeltaTracker delta, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        LMConfig c = LMConfig.get();
        // mc.level is null when no world is loaded, as on the title screen, and the HUD is then
        // left alone.
        if (!c.enabled || !c.modernUi || mc.level == null) return;
        // Hidden behind the pause menu and the options pages.
        if (mc.gui.screen() instanceof MenuPage menu && menu.isPauseMenu()
                || mc.gui.screen() instanceof LivingOptionsScreen
                || mc.gui.screen() instanceof SettingsPage
                || mc.gui.screen() instanceof KeybindPage) {
            // A MenuPage hides the HUD only when isPauseMenu() is true, while the other three
            // screen types hide it whenever they are open.
            ci.cancel();
        }
    }
}
