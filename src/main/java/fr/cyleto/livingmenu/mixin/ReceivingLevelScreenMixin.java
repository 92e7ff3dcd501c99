package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.ui.LoadingSkin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_434;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_434.class)
public class ReceivingLevelScreenMixin {
	// The "Loading terrain..." screen that shows while joining a world.
	// When the modern UI is enabled, the vanilla render is replaced by the skinned
	// loading screen with the terrain title; otherwise vanilla renders as usual.
	@Inject(method = "method_25394", at = @At("HEAD"), cancellable = true, require = 1)
	private void livingmenu$terrain(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		// Both flags must be on; if either is off, the method returns early and the vanilla render
		// runs unchanged.
		if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
		// The cast goes through Object because the mixin class is unrelated to class_437 at
		// compile time.
		class_437 s = (class_437) (Object) this;
		LoadingSkin.render(graphics, s.field_22789, s.field_22790, class_2561.method_43471("multiplayer.downloadingTerrain"));
		// Cancel only after the skin has drawn, so the vanilla render never draws over it.
		ci.cancel();
	}
}
