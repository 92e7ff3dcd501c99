/*
 * Hooks four points of Minecraft's world lifecycle. ExitTransition may take over
 * disconnectFromWorld and cancel the native call. A full disconnect first cancels any exit
 * transition, notifies PlayTracker and PreviewManager, and closes what the preview server leaves
 * open. doWorldLoad lets a preview load through only while PreviewManager is STARTING and discards
 * any other preview load, and setLevel reports each level being joined.
 */
package fr.cyleto.livingmenu.mixin;

import fr.cyleto.livingmenu.LivingMenuClient;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.preview.PreviewWorld;
import fr.cyleto.livingmenu.track.PlayTracker;
import fr.cyleto.livingmenu.ui.ExitTransition;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.WorldStem;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * The connection still being set up, if any; it is closed when leaving the preview server.
     */
    @Shadow private Connection pendingConnection;

    @Inject(method = "disconnectFromWorld", at = @At("HEAD"),
            cancellable = true, require = 1)
    private void livingmenu$exitCamera(Component reason, CallbackInfo ci) {
        // begin returning true cancels the native disconnect for this call, while false lets it
        // run as usual.
        if (ExitTransition.begin((Minecraft) (Object) this, reason)) {
            ci.cancel();
        }
    }

    @Inject(method = "disconnect(Lnet/minecraft/client/gui/screens/Screen;ZZ)V",
            at = @At("HEAD"), require = 1)
    private void livingmenu$lastPosition(Screen screen, boolean keepPacks, boolean clearEffects,
                                          CallbackInfo ci) {
        Minecraft mc = (Minecraft) (Object) this;
        // Runs at the head of every full disconnect, so a transition still in progress is
        // cancelled before the world is torn down.
        ExitTransition.cancel(mc);
        PlayTracker.beforeDisconnect(mc);
        PreviewManager.cancelPreparationOnDisconnect();

        // Leaving the preview server also closes its client level and pending connection.
        if (PreviewManager.isPreviewServer(mc.getSingleplayerServer())) {
            // Either the level or the pending connection may be null here, and each is
            // disconnected only if present.
            if (mc.level != null) mc.level.disconnect(ClientLevel.DEFAULT_QUIT_MESSAGE);
            if (pendingConnection != null) {
                pendingConnection.disconnect(ClientLevel.DEFAULT_QUIT_MESSAGE);
            }
        }
    }

    @Inject(method = "doWorldLoad(Lnet/minecraft/world/level/storage/LevelStorageSource$LevelStorageAccess;"
                    + "Lnet/minecraft/server/packs/repository/PackRepository;"
                    + "Lnet/minecraft/server/WorldStem;Ljava/util/Optional;Z)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private void livingmenu$nativeWorldLoad(LevelStorageSource.LevelStorageAccess storage,
                                            PackRepository packs, WorldStem worldStem,
                                            Optional<GameRules> rules, boolean newWorld,
                                            CallbackInfo ci) {
        // Any native world load cancels a pending preview.
        boolean preview = PreviewWorld.ID.equals(storage.getLevelId())
                && PreviewManager.isPreviewStorage(storage.getLevelPath(LevelResource.ROOT));
        // A load counts as a preview only when the level id equals PreviewWorld.ID and
        // PreviewManager also recognises the level root path. Any other load cancels a pending
        // preview and proceeds natively, including one that only reuses the id.
        if (!preview) {
            PreviewManager.cancelPendingPreview();
            return;
        }
        // The expected preview load proceeds natively only while the manager is in STARTING.
        if (PreviewManager.state() == PreviewManager.State.STARTING) return;

        // A preview load that is no longer expected: cancel it and release
        // its world stem and storage lock.
        ci.cancel();
        // With the native load cancelled, the stem and storage are closed here. Separate try
        // blocks mean a failure closing the stem still lets the storage close.
        try {
            worldStem.close();
        } catch (Throwable error) {
            LivingMenuClient.LOG.warn("fermeture du décor annulé impossible", error);
        }
        try {
            storage.close();
        } catch (Throwable error) {
            LivingMenuClient.LOG.warn("déverrouillage du décor annulé impossible", error);
        }
        LivingMenuClient.LOG.debug("[LivingMenu] chargement périmé du décor ignoré avant ouverture");
    }

    @Inject(method = "setLevel", at = @At("HEAD"), require = 1)
    private void livingmenu$joiningLevel(ClientLevel level, CallbackInfo ci) {
        // Runs at the head of setLevel, before the client switches, with the level about to be
        // set.
        PreviewManager.onLevelJoining((Minecraft) (Object) this, level);
    }
}
