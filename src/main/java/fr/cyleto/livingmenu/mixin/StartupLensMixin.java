/*
 * Widens or narrows the camera's field of view during the startup intro. This happens only while
 * the title screen is shown over the preview server and StartupIntro reports that its film is
 * running.
 */
package fr.cyleto.livingmenu.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.ui.LivingTitleScreen;
import fr.cyleto.livingmenu.ui.StartupIntro;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Camera.class)
public class StartupLensMixin {
    @ModifyReturnValue(method = "calculateFov", at = @At("RETURN"), require = 1)
    private float livingmenu$openingLens(float original) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() instanceof LivingTitleScreen && StartupIntro.film()
                && PreviewManager.isPreviewServer(mc.getSingleplayerServer()))
            return Math.min(110f, original * StartupIntro.lensScale());
        return original;
    }
}
