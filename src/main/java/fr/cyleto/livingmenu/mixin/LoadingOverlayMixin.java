package fr.cyleto.livingmenu.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.BootArtwork;
import fr.cyleto.livingmenu.ui.BootLoading;
import fr.cyleto.livingmenu.ui.StartupIntro;
import fr.cyleto.livingmenu.ui.UiFont;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.Util;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shows the boot artwork inside the loading overlay, replacing the vanilla
 * background, logo and progress bar while an artwork frame is available.
 */
@Mixin(LoadingOverlay.class)
public class LoadingOverlayMixin {

    @Shadow @Final private ReloadInstance reload;
    @Shadow @Final private boolean fadeIn;
    @Shadow private long fadeOutStart;

    @Unique private BootArtwork livingmenu$artwork;

    @Unique
    private boolean livingmenu$enabled() {
        return LMConfig.get().enabled && LMConfig.get().modernUi;
    }

    @Unique
    private boolean livingmenu$visible() {
        return livingmenu$artwork != null && livingmenu$artwork.hasFrame();
    }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void livingmenu$begin(CallbackInfo ci) {
        // Reset on every overlay. It is set again only when a reload finishes without an
        // exception.
        UiFont.ready = false;
        // A fading-in overlay shuts boot loading down. Only a non-fading overlay starts the artwork.
        if (fadeIn) {
            BootLoading.shutdown();
        } else {
            StartupIntro.skip();
            livingmenu$artwork = BootLoading.begin(this, livingmenu$enabled());
        }
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void livingmenu$update(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float delta, CallbackInfo ci) {
        boolean done = reload.isDone();
        boolean failed = reload.done().isCompletedExceptionally();
        // A failed reload still counts as done, so this also checks that no exception occurred.
        if (done && !failed) UiFont.ready = true;
        BootArtwork artwork = livingmenu$artwork;
        if (artwork == null) return;
        // Turning the mod off while booting releases the artwork on the next frame.
        if (!livingmenu$enabled()) {
            BootLoading.finish(artwork);
            livingmenu$artwork = null;
            return;
        }
        artwork.update(failed);
        if (artwork.isClosed()) {
            BootLoading.finish(artwork);
            livingmenu$artwork = null;
            return;
        }
    }

    @Inject(method = "extractProgressBar", at = @At("HEAD"), cancellable = true)
    private void livingmenu$bar(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1,
            float alpha, CallbackInfo ci) {
        // The bar is skipped only while an artwork frame exists. Before the first frame, the vanilla
        // bar still shows.
        if (livingmenu$visible()) ci.cancel();
    }

    @ModifyExpressionValue(method = "extractRenderState",
            at = @At(value = "INVOKE",
                     target = "Ljava/util/function/IntSupplier;getAsInt()I"))
    private int livingmenu$background(int original) {
        // The background colour from the supplier is replaced by a fixed colour while the artwork is
        // visible.
        return livingmenu$visible() ? 0xFF050A08 : original;
    }

    /** Hides the vanilla logo blit while the artwork is visible. */
    @ModifyArg(method = "extractRenderState",
               at = @At(value = "INVOKE",
                        target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIIIIII)V"),
               index = 12)
    private int livingmenu$logo(int original) {
        // Index 12 is the last int of the targeted blit signature. Changing that descriptor moves
        // it.
        return livingmenu$visible() ? 0 : original;
    }

    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void livingmenu$scene(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float delta, CallbackInfo ci) {
        BootArtwork artwork = livingmenu$artwork;
        if (artwork == null) return;
        // A negative fadeOutStart means fade-out has not begun. The value -1 stays below both
        // thresholds.
        double fade = fadeOutStart < 0 ? -1.0 : (Util.getMillis() - fadeOutStart) / 1000.0;
        // Release the artwork once vanilla's two-second fade has ended.
        if (fade >= 2.0) {
            BootLoading.finish(artwork);
            livingmenu$artwork = null;
            return;
        }
        // No frame yet: nothing is drawn, but the artwork is kept for later frames.
        if (!livingmenu$visible()) return;
        // A new stratum puts the artwork above what vanilla drew earlier in this pass.
        graphics.nextStratum();
        // Opacity stays full for the first second of fade-out, then falls linearly. At 1.5 s it is
        // 0.5.
        float opacity = fade >= 1.0 ? (float) (2.0 - fade) : 1.0f;
        try {
            BootLoading.render(graphics, artwork, graphics.guiWidth(), graphics.guiHeight(),
                    reload.getActualProgress(), reload.isDone(), opacity);
        } catch (Throwable error) {
            // Rendering errors go to the artwork instead of escaping the overlay.
            artwork.failRendering(error);
        }
    }
}
