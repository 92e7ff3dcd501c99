package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ui.ExitTransition;

import net.minecraft.class_310;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public class PauseQuitMixin {
	@Inject(method = "method_47632", at = @At("HEAD"), cancellable = true, require = 1)
	private void livingmenu$exit(CallbackInfo ci) {
		// When begin returns true, the vanilla quit is cancelled and the callback runs it later
		// through PauseQuitAccess; when false, vanilla quits at once.
		if (ExitTransition.begin(class_310.method_1551(), () -> ((PauseQuitAccess) (Object) this).livingmenu$quit())) ci.cancel();
	}
}
