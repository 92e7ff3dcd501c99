package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.LoadingSkin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ReceivingLevelScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ReceivingLevelScreen.class)
public class ReceivingLevelScreenMixin {
	// The "Loading terrain..." screen that shows while joining a world.
	// When the modern UI is enabled, the vanilla render is replaced by the skinned
	// loading screen with the terrain title; otherwise vanilla renders as usual.
	@Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true, require = 1)
	private void livingmenu$terrain(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Both flags must be on; if either is off, the method returns early and the vanilla render
		// runs unchanged.
		if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
		// The cast goes through Object because the mixin class is unrelated to Screen at
		// compile time.
		Screen s = (Screen) (Object) this;
		LoadingSkin.render(graphics, s.width, s.height, Component.translatable("multiplayer.downloadingTerrain"));
		// Cancel only after the skin has drawn, so the vanilla render never draws over it.
		ci.cancel();
	}
}
