/*
 * Targets Screen itself, so this head injection runs for every screen but acts only on
 * GenericMessageScreen instances. For those, with the mod and modern UI enabled, LoadingSkin draws
 * with the screen's own title and vanilla drawing is cancelled.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.LoadingSkin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.GenericMessageScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Écrans de message (GenericMessageScreen) : même traitement que le chargement. */
@Mixin(Screen.class)
public abstract class MessageScreensMixin {

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void livingmenu$render(GuiGraphicsExtractor g, int mx, int my, float pt, CallbackInfo ci) {
        // All other screens return here, before the config is read, and keep vanilla drawing.
        if (!((Object) this instanceof GenericMessageScreen)) return;
        LMConfig c = LMConfig.get();
        if (!c.enabled || !c.modernUi) return;
        Screen self = (Screen) (Object) this;
        LoadingSkin.render(g, self.width, self.height, self.getTitle());
        ci.cancel();
    }
}
