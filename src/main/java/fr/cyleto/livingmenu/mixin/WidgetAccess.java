/*
 * Gives read-only access to AbstractWidget's alpha field, with no matching setter.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractWidget.class)
public interface WidgetAccess {
	// The clickable widget's current alpha.
	@Accessor("alpha")
	float livingmenu$alpha();
}
