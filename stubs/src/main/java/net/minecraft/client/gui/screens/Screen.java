// Stand-in for Minecraft's screen base class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler {
    public int width;
    public int height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<GuiEventListener> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
        minecraft = Minecraft.getInstance();
        font = minecraft == null ? null : minecraft.font;
    }

    public Component getTitle() { return title; }

    /** Sizes the screen and builds its widgets from scratch. */
    public void init(int width, int height) {
        this.width = width;
        this.height = height;
        minecraft = Minecraft.getInstance();
        font = minecraft.font;
        clearWidgets();
        init();
    }

    protected void init() {}

    /** Window resized: width/height change, widgets are placed again. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        repositionElements();
    }

    protected void repositionElements() { rebuildWidgets(); }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        setFocused(null);
    }

    protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) {
        children.remove(widget);
        renderables.remove(widget);
        if (focused == widget) setFocused(null);
    }

    @Override public List<? extends GuiEventListener> children() { return children; }

    @Override public GuiEventListener getFocused() { return focused; }

    @Override public void setFocused(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) { setFocused(listener); }

    @Override public boolean isDragging() { return dragging; }
    @Override public void setDragging(boolean dragging) { this.dragging = dragging; }

    public void tick() {}
    public void removed() {}
    public void onClose() { minecraft.gui.setScreen(null); }
    public boolean isPauseScreen() { return true; }
    public boolean shouldCloseOnEsc() { return true; }

    @Override public boolean keyPressed(KeyEvent event) {
        if (event.key() == 41 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return ContainerEventHandler.super.keyPressed(event);
    }

    /** In a world a dark veil over the game, otherwise the panorama with a veil. */
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // Draws no blur, unlike vanilla, which blurs the panorama or world behind menus; only the
        // gradient veil is laid on top here.
        if (minecraft.level == null) minecraft.gameRenderer.panorama().extractRenderState(g, width, height);
        g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    /** The widgets; the game draws the background (extractBackground) just before this. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        for (GuiEventListener r : List.copyOf(renderables))
            if (r instanceof Renderable w) w.extractRenderState(g, mouseX, mouseY, partial);
    }
}
