/*
 * Hooks Gui.setScreen so that every screen passed to it is first swapped for whatever
 * ScreenRouter.route returns.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.ScreenRouter;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Gui.class)
public class ScreenRouteMixin {
    // Every screen the game opens passes through the router first.
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true, require = 1)
    private Screen livingmenu$route(Screen screen) {
        // The returned screen replaces the argument before setScreen's body runs, and require = 1
        // makes mixin application fail if setScreen offers no match.
        return ScreenRouter.route(screen);
    }
}
