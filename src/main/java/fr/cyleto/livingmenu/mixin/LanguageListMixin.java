package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.config.LMConfig;

import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plafonne la largeur des lignes de la liste des langues à la largeur de la
 * liste moins une marge.
 */
@Mixin(targets = "net.minecraft.client.gui.screens.options.LanguageSelectScreen$LanguageSelectionList")
public class LanguageListMixin {

    @Inject(method = "getRowWidth", at = @At("RETURN"), cancellable = true)
    private void livingmenu$width(CallbackInfoReturnable<Integer> ci) {
        LMConfig c = LMConfig.get();
        if (!c.enabled || !c.modernUi) return;
        // This only narrows the row. A 300-wide list caps rows at 284. A 60-wide list still allows
        // 80, because of the floor.
        ci.setReturnValue(Math.min(ci.getReturnValue(),
                Math.max(80, ((AbstractSelectionList<?>) (Object) this).getWidth() - 16)));
    }
}
