// Stand-in for Minecraft's per-frame GUI render state (collects submitted elements by stratum).
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiRenderState {
    public record Submitted(int stratum, GuiElementRenderState element) {}

    private final List<Submitted> elements = new ArrayList<>();
    private int stratum;

    public void addGuiElement(GuiElementRenderState element) { elements.add(new Submitted(stratum, element)); }
    public void nextStratum() { stratum++; }
    public int stratum() { return stratum; }
    public List<Submitted> elements() { return elements; }
}
