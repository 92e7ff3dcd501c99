// Stand-in for Minecraft's GUI draw extractor: records what a frame draws instead of rendering it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.joml.Matrix3x2fStack;
import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<ScreenRectangle> scissors = new ArrayDeque<>();
    private final int guiWidth, guiHeight;
    private final List<String> entries = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private int fills, blits, clipped, vertices, clippedVertices;
    private int lastTextY, lastTextEnd, lastTextIndex = -1;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        RenderSystem.initRenderThread();
    }

    public int guiWidth() { return guiWidth; }
    public int guiHeight() { return guiHeight; }
    public Matrix3x2fStack pose() { return pose; }
    public void nextStratum() { guiRenderState.nextStratum(); }

    /**
     * Only records the rectangle as a text entry and counts it, whereas Minecraft's fill submits a
     * coloured rectangle to the GUI render state; none of this stub's fill, text or blit calls add
     * anything to guiRenderState.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        rect("fill", x1, y1, x2, y2, String.format("#%08X", argb));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {
        rect("gradient", x1, y1, x2, y2, String.format("#%08X>#%08X", argbTop, argbBottom));
    }

    /**
     * Text is kept as strings with their mapped position, and runs of single letters are joined;
     * Minecraft instead submits the glyphs to the render state.
     */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (argb >>> 24 == 0 || text.isEmpty()) return;
        ScreenRectangle r = map(x, y, x + font.width(text), y + font.lineHeight);
        if (!visible(r)) { clipped++; return; }
        // Text drawn letter by letter (each letter closely following the last on the same line) reads as one entry.
        if (lastTextIndex == texts.size() - 1 && r.y() == lastTextY && text.codePointCount(0, text.length()) == 1
                && r.x() >= lastTextEnd - 1 && r.x() <= lastTextEnd + 6) {
            texts.set(lastTextIndex, texts.get(lastTextIndex) + text);
        } else {
            texts.add(r.x() + "," + r.y() + " " + text);
            lastTextIndex = texts.size() - 1;
        }
        lastTextY = r.y(); lastTextEnd = r.x() + r.width();
        entries.add(String.format("text %d,%d #%08X%s \"%s\"", r.x(), r.y(), argb, shadow ? " shadow" : "", text));
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow && text.getStyle().hasShadow());
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb, true);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH, int argb) {
        if (argb >>> 24 == 0) return;
        ScreenRectangle r = map(x, y, x + w, y + h);
        if (!visible(r)) { clipped++; return; }
        blits++;
        entries.add(String.format("blit %s %s %d,%d %dx%d uv %.0f,%.0f %dx%d of %dx%d #%08X", pipeline, texture,
                r.x(), r.y(), r.width(), r.height(), u, v, regionW, regionH, texW, texH, argb));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int regionW, int regionH, int texW, int texH) {
        blit(pipeline, texture, x, y, u, v, w, h, regionW, regionH, texW, texH, 0xFFFFFFFF);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, int argb) {
        ScreenRectangle r = map(x, y, x + w, y + h);
        if (!visible(r)) { clipped++; return; }
        blits++;
        entries.add(String.format("sprite %s %d,%d %dx%d #%08X", sprite, r.x(), r.y(), r.width(), r.height(), argb));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        ScreenRectangle r = map(x1, y1, x2, y2);
        ScreenRectangle outer = scissors.peek();
        if (outer != null) r = r.intersection(outer);
        scissors.push(r == null ? new ScreenRectangle(0, 0, 0, 0) : r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    public boolean containsPointInScissor(int x, int y) {
        return scissors.isEmpty() || scissors.peek().containsPoint(x, y);
    }

    /** End of frame: every submitted GUI element builds its vertices into a counting consumer. */
    public void finishFrame() {
        for (GuiRenderState.Submitted s : guiRenderState.elements()) {
            ScreenRectangle clip = s.element().scissorArea();
            Vector2f v = new Vector2f();
            s.element().buildVertices(new VertexConsumer() {
                @Override public VertexConsumer addVertexWith2DPose(Matrix3x2fc p, float x, float y) {
                    p.transformPosition(x, y, v);
                    vertices++;
                    if (clip != null && !(v.x >= clip.left() && v.x <= clip.right() && v.y >= clip.top() && v.y <= clip.bottom()))
                        clippedVertices++;
                    return this;
                }
                @Override public VertexConsumer setColor(int argb) { return this; }
            });
            ScreenRectangle b = s.element().bounds();
            entries.add("element " + s.element().pipeline() + " stratum " + s.stratum() + " bounds " + b.x() + "," + b.y()
                    + " " + b.width() + "x" + b.height() + (clip == null ? "" : " scissor " + clip.x() + "," + clip.y()
                    + " " + clip.width() + "x" + clip.height()));
        }
    }

    public List<String> texts() { return texts; }
    public List<String> entries() { return entries; }
    public int fills() { return fills; }
    public int elements() { return guiRenderState.elements().size(); }
    public int vertices() { return vertices; }

    public String summary() {
        return "fills " + fills + ", texts " + texts.size() + ", blits " + blits + ", elements " + elements()
                + " (vertices " + vertices + ", outside scissor " + clippedVertices + "), clipped draws " + clipped
                + ", strata " + (guiRenderState.stratum() + 1);
    }

    private void rect(String kind, int x1, int y1, int x2, int y2, String colour) {
        ScreenRectangle r = map(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        if (r.width() == 0 || r.height() == 0) return;
        if (!visible(r)) { clipped++; return; }
        fills++;
        entries.add(String.format("%s %d,%d %dx%d %s", kind, r.x(), r.y(), r.width(), r.height(), colour));
    }

    private ScreenRectangle map(int x1, int y1, int x2, int y2) {
        return new ScreenRectangle(x1, y1, x2 - x1, y2 - y1).transformMaxBounds(pose);
    }

    private boolean visible(ScreenRectangle r) {
        return scissors.isEmpty() || r.intersection(scissors.peek()) != null;
    }
}
