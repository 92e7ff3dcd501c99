/*
 * Replaces the vanilla progress screen's drawing with LoadingSkin when the mod and its modern UI
 * are on. It reads the screen's private header, progress and stop fields to build that view.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.LoadingSkin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ProgressScreen.class)
public class ProgressScreenMixin {
    @Shadow private Component header;
    @Shadow private int progress;
    @Shadow private boolean stop;

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$progress(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        // Vanilla drawing is kept while the screen is stopping, when either config switch is off,
        // or when this instance is not the screen currently shown.
        if (stop || !LMConfig.get().enabled || !LMConfig.get().modernUi ||
                Minecraft.getInstance().gui.screen() != (Object) this) return;
        Screen s = (Screen) (Object) this;
        // Progress is held as a 0–100 percentage and is passed on as a 0–1 fraction, so 45 becomes
        // 0.45. A null header is replaced by a fixed placeholder title.
        LoadingSkin.render(g, s.width, s.height, header == null ? Component.literal("Préparation de votre monde") : header, progress / 100f);
        ci.cancel();
    }
}
