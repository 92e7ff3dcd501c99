// Stand-in for Fabric API's client lifecycle events.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

/**
 * Only the stopping event exists in this stub, unlike Fabric API, which also offers
 * CLIENT_STARTED.
 */
public final class ClientLifecycleEvents {
    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(listeners -> client -> listeners.forEach(l -> l.onClientStopping(client)));

    private ClientLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(Minecraft client);
    }
}
