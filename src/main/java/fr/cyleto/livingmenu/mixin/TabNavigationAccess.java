package fr.cyleto.livingmenu.mixin;

import com.google.common.collect.ImmutableList;

import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TabNavigationBar.class)
public interface TabNavigationAccess {
	/**
	 * Reads tabs as an ImmutableList, so tabs cannot be altered through it.
	 */
	@Accessor("tabs")
	ImmutableList<Tab> livingmenu$tabs();
}
