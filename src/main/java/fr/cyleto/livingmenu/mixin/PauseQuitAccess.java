package fr.cyleto.livingmenu.mixin;

import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the pause screen's quit method so it can be run after a deferred exit.
 */
@Mixin(class_433.class)
public interface PauseQuitAccess {
	@Invoker("method_47632")
	void livingmenu$quit();
}
