/*
 * Narrows the rows of the multiplayer server list while the modern UI is enabled, so they fit
 * inside the list's width.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;

import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerSelectionList.class)
public class ServerListMixin {
    @Inject(method = "getRowWidth", at = @At("RETURN"), cancellable = true)
    private void livingmenu$width(CallbackInfoReturnable<Integer> ci) {
        if (!LMConfig.get().enabled || !LMConfig.get().modernUi) return;
        // The vanilla row width is capped at the list width minus 16, and that cap never drops
        // below 80. A 200-wide list with a vanilla width of 305 gives min(305, 184) = 184, and a
        // 60-wide list caps rows at 80.
        ci.setReturnValue(Math.min(ci.getReturnValue(), Math.max(80, ((ServerSelectionList) (Object) this).getWidth() - 16)));
    }
}
