/*
 * Exposes the pause screen's disconnect routine so other code can run the quit directly.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(PauseScreen.class)
public interface PauseQuitAccess {
	@Invoker("onDisconnect")
	void livingmenu$quit();
}
