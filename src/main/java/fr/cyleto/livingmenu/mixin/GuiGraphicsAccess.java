/*
 * Exposes the private GuiRenderState of a GuiGraphicsExtractor through a generated accessor,
 * giving code the render state behind a graphics object.
 */
package fr.cyleto.livingmenu.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface GuiGraphicsAccess {
    @Accessor("guiRenderState")
    GuiRenderState livingmenu$state();
}
