/*
 * Exposes two private CycleButton fields through generated accessors: the button's name label and
 * the function that turns its current value into displayed text.
 */
package fr.cyleto.livingmenu.mixin;

import java.util.function.Function;

import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CycleButton.class)
public interface CycleButtonAccess {
    @Accessor("name")
    Component livingmenu$name();

    @Accessor("valueStringifier")
    Function<Object, Component> livingmenu$formatter();
}
