/*
 * Exposes the private WidgetSprites of an ImageButton through a generated accessor, giving the
 * sprite set the button draws from.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.WidgetSprites;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ImageButton.class)
public interface ImageButtonAccess {
    @Accessor("sprites")
    WidgetSprites livingmenu$sprites();
}
