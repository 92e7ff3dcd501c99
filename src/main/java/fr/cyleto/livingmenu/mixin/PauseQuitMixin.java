/*
 * Intercepts the pause screen's quit so an exit transition can play first, and then runs the real
 * disconnect through the invoker in PauseQuitAccess.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ui.ExitTransition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public class PauseQuitMixin {
	@Inject(method = "onDisconnect", at = @At("HEAD"), cancellable = true, require = 1)
	private void livingmenu$exit(CallbackInfo ci) {
		// The vanilla disconnect is cancelled only when begin returns true, and otherwise it
		// proceeds at once. The lambda lets the transition perform the quit later.
		if (ExitTransition.begin(Minecraft.getInstance(), () -> ((PauseQuitAccess) (Object) this).livingmenu$quit())) ci.cancel();
	}
}
