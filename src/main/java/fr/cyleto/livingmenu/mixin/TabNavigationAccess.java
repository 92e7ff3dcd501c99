package fr.cyleto.livingmenu.mixin;

import com.google.common.collect.ImmutableList;

import net.minecraft.class_8087;
import net.minecraft.class_8089;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_8089.class)
public interface TabNavigationAccess {
	/**
	 * Reads field_42147 as an ImmutableList, so tabs cannot be altered through it.
	 */
	@Accessor("field_42147")
	ImmutableList<class_8087> livingmenu$tabs();
}
