package fr.cyleto.livingmenu.mixin;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Only a getter is declared, so alpha can be read here but not set.
 */
@Mixin(class_339.class)
public interface WidgetAccess {
	// The clickable widget's current alpha.
	@Accessor("field_22765")
	float livingmenu$alpha();
}
