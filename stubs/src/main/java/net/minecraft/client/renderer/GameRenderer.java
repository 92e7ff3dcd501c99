// Stand-in for Minecraft's game renderer: each frame records the HUD, the screen and the overlay.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final RenderTarget mainRenderTarget;
    private final PanoramaRenderer panorama = new PanoramaRenderer();
    private float fov;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        Window window = minecraft.getWindow();
        mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    }

    /** One frame: camera and HUD when a level exists, the screen (background, then widgets), the overlay, into a fresh record. */
    public void extract(DeltaTracker deltaTracker, boolean renderLevel) {
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        Window window = minecraft.getWindow();
        int mouseX = (int) minecraft.mouseX(), mouseY = (int) minecraft.mouseY();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (minecraft.level != null) {
            mainCamera.alignWithEntity(partial);
            fov = mainCamera.calculateFov(partial);
            if (!minecraft.gui.hud.isHidden()) minecraft.gui.hud.extractRenderState(g, deltaTracker);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            screen.extractBackground(g, mouseX, mouseY, partial);
            screen.extractRenderState(g, mouseX, mouseY, partial);
        }
        Overlay overlay = minecraft.gui.overlay();
        if (overlay != null) overlay.extractRenderState(g, mouseX, mouseY, partial);
        g.finishFrame();
        minecraft.lastFrame = g;
    }

    public Camera mainCamera() { return mainCamera; }
    public RenderTarget mainRenderTarget() { return mainRenderTarget; }
    public PanoramaRenderer panorama() { return panorama; }
    /** The field of view of the last frame in a world. */
    public float fov() { return fov; }
}
