/*
 * Exposes the private option list and the stored previous screen of an OptionsSubScreen through
 * generated accessors, so code can read a sub-screen's options and the screen it records as its
 * parent.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accès à la liste d'options et à l'écran parent. */
@Mixin(OptionsSubScreen.class)
public interface OptionsScreenAccess {
    @Accessor("list")
    OptionsList livingmenu$list();

    @Accessor("lastScreen")
    Screen livingmenu$parent();
}
