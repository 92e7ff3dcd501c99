/*
 * Exposes three private fields of a key-binding row through generated accessors: its label, the
 * button that changes the binding and the button that resets it.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accès aux champs de la ligne de contrôles. */
@Mixin(targets = "net.minecraft.client.gui.screens.options.controls.KeyBindsList$KeyEntry")
public interface KeyEntryAccess {
    @Accessor("name")
    Component livingmenu$name();

    @Accessor("changeButton")
    Button livingmenu$change();

    @Accessor("resetButton")
    Button livingmenu$reset();
}
