/*
 * Takes over the background of every Screen while the mod and its modern UI are enabled. A fixed
 * order of checks picks the backdrop. Each branch either draws through Skin and cancels the
 * vanilla background, or returns and leaves vanilla to draw it.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.ui.MenuTheme;
import fr.cyleto.livingmenu.ui.ReturnBackdrop;
import fr.cyleto.livingmenu.ui.Skin;
import fr.cyleto.livingmenu.ui.WorldCreationLoadingScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenBackgroundMixin {
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void livingmenu$bg(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        Screen self = (Screen) (Object) this;
        // Loading and progress screens are cancelled here with nothing drawn, so the vanilla
        // background never appears behind them.
        if (self instanceof ProgressScreen || self instanceof LevelLoadingScreen || self instanceof WorldCreationLoadingScreen) { ci.cancel(); return; }
        // While the preview is live, PreviewManager.frame() runs before the menu backdrop is
        // drawn.
        if (PreviewManager.isLive()) { PreviewManager.frame(); Skin.menuBackdrop(g, self.width, self.height); ci.cancel(); return; }
        // With a world loaded, the FOREST theme leaves vanilla's background in place. Every other
        // theme draws the menu backdrop instead.
        if (Minecraft.getInstance().level != null) { if (Skin.theme() != MenuTheme.FOREST) { Skin.menuBackdrop(g, self.width, self.height); ci.cancel(); } return; }
        // When ReturnBackdrop reports that it drew, the menu backdrop is layered on top. If it did
        // not, the animated background below is the last fallback.
        if (ReturnBackdrop.render(g, self.width, self.height, false)) { Skin.menuBackdrop(g, self.width, self.height); ci.cancel(); return; }
        Skin.animatedBackground(g, self.width, self.height); ci.cancel();
    }
}
