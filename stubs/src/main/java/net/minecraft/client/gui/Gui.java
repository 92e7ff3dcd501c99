// Stand-in for the game's GUI holder: the open screen, the overlay and the HUD.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    public final Hud hud;
    private final Minecraft minecraft;
    private Screen screen;
    private Overlay overlay;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        hud = new Hud(minecraft);
    }

    /** The one entry for opening screens: the old screen is removed, the new one sized and built. */
    public void setScreen(Screen next) {
        if (next == null && minecraft.level == null) {
            setScreen(new TitleScreen()); // outside a world there is always a screen
            return;
        }
        Screen old = screen;
        if (next == old) return;
        if (old != null) old.removed();
        screen = next;
        if (next != null) {
            Window window = minecraft.getWindow();
            next.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        if (screen == next) minecraft.onScreenChanged(next);
    }

    public Screen screen() { return screen; }
    public Overlay overlay() { return overlay; }

    public void setOverlay(Overlay overlay) {
        if (overlay == this.overlay) return;
        this.overlay = overlay;
        minecraft.onOverlayChanged(overlay);
    }
}
