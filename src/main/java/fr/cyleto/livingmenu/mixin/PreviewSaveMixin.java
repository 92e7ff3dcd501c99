/*
 * Intercepts the server's save-all-chunks routine and, for the server that PreviewManager
 * identifies as the preview, stops the save before any of it runs.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.preview.PreviewManager;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MinecraftServer.class)
public abstract class PreviewSaveMixin {
    // The preview world is never written to disk.
    @Inject(method = "saveAllChunks", at = @At("HEAD"), cancellable = true, require = 1)
    private void livingmenu$discardPreviewChanges(boolean suppressLog, boolean flush, boolean force,
                                                  CallbackInfoReturnable<Boolean> callback) {
        // Setting a return value on this cancellable head injection ends the call at once, and the
        // caller gets false as the save result. Any other server falls through to the normal save.
        if (PreviewManager.isPreviewServer((MinecraftServer) (Object) this)) callback.setReturnValue(false);
    }
}
