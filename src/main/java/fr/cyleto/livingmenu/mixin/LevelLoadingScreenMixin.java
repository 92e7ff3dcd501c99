/*
 * With the mod and its modern UI enabled, LevelLoadingScreen's own drawing is cancelled at its
 * head. LoadingSkin draws across the full screen size with a fixed caption instead; with either
 * flag off, vanilla drawing runs.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.LoadingSkin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Écran de chargement "entrée dans le monde" : même traitement. */
@Mixin(LevelLoadingScreen.class)
public abstract class LevelLoadingScreenMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$render(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        LMConfig c = LMConfig.get();
        if (!c.enabled || !c.modernUi) return;
        Screen self = (Screen) (Object) this;
        // The caption is a literal, not a translation key, so it stays the same whatever the game
        // language.
        LoadingSkin.render(g, self.width, self.height, Component.literal("Chargement du monde"));
        // Cancelling after the skin draws means vanilla's own loading display never runs for this
        // screen.
        ci.cancel();
    }
}
