/*
 * Wires the client mod into Fabric. It loads the configuration and profile store from the Fabric
 * config directory and calls BootLoading.preload, then registers callbacks. On stop it shuts down
 * boot loading and resets the return backdrop. On join it classifies the world as a preview or not
 * and informs the router, tracker and fade-in. On disconnect it informs the tracker and preview
 * manager, and at the end of each tick it drives transitions, boot loading, tracking, preview and
 * fade-in in a fixed order.
 */
package fr.cyleto.livingmenu;

import fr.cyleto.livingmenu.config.LMConfig;
import fr.cyleto.livingmenu.model.ProfileStore;
import fr.cyleto.livingmenu.preview.FadeIn;
import fr.cyleto.livingmenu.preview.PreviewManager;
import fr.cyleto.livingmenu.track.PlayTracker;
import fr.cyleto.livingmenu.ui.BootLoading;
import fr.cyleto.livingmenu.ui.ExitTransition;
import fr.cyleto.livingmenu.ui.ReturnBackdrop;
import fr.cyleto.livingmenu.ui.UiFont;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivingMenuClient implements ClientModInitializer {

    public static final Logger LOG = LoggerFactory.getLogger("livingmenu");

    @Override
    public void onInitializeClient() {
        Path cfg = FabricLoader.getInstance().getConfigDir();
        LMConfig.load(cfg);
        BootLoading.preload();
        ProfileStore.init(cfg);

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            BootLoading.shutdown();
            ReturnBackdrop.clear();
            ReturnBackdrop.beginFrame();
        });
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            boolean preview = PreviewManager.isPreviewServer(client.getSingleplayerServer());
            ScreenRouter.onWorldJoined(preview);
            // Only a real world clears the return backdrop; a preview world keeps it.
            if (!preview) ReturnBackdrop.clear();
            PlayTracker.onJoin(client);
            FadeIn.onJoin();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            PlayTracker.onDisconnect();
            PreviewManager.onDisconnect();
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ExitTransition.tick(client);
            BootLoading.onTick(client);
            // The font flag is set as soon as no overlay is showing and is never reset here.
            if (client.gui.overlay() == null) UiFont.ready = true;
            PlayTracker.tick(client);
            PreviewManager.tick(client);
            FadeIn.tick(client);
        });
        LOG.info("Living Menu chargé.");
    }
}
