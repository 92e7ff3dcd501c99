/*
 * Hook called after a mouse button event, with whether it was handled.
 */
package fr.cyleto.livingmenu.ui;

import net.minecraft.client.input.MouseButtonEvent;

public interface VideoClickAccess {
    void livingmenu$afterClick(MouseButtonEvent event, boolean handled);
}
