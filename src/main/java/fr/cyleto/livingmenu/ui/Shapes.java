/*
 * Draws flat-coloured GUI shapes by queueing custom elements into the GUI render state, reached
 * through mixin accessors. rect, round and circle reduce to polygon, which queues a Polygon drawn
 * as a triangle fan, while mesh queues a Mesh of separate quads. Each element copies the current
 * pose and takes the current clip rectangle, and the shared opacity scales alpha when the shape is
 * queued.
 */
package fr.cyleto.livingmenu.ui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexConsumer;

import fr.cyleto.livingmenu.mixin.GuiGraphicsAccess;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public final class Shapes {
    /**
     * Global alpha multiplier shared by all callers; its value when a shape is queued is baked
     * into that shape's colors.
     */
    public static float opacity = 1;

    public interface ClipAccess { ScreenRectangle livingmenu$clip(); }

    private Shapes() {}

    /**
     * Expects 8 coordinates per color, one quad each; the element's bounds are the whole 0..width
     * by 0..height area, not the quads' extent.
     */
    public static void mesh(GuiGraphicsExtractor g, float[] xy, int[] colors, int width, int height) {
        // Colors are scaled in the caller's array itself.
        if (opacity < 1) for (int i = 0; i < colors.length; i++) colors[i] = Skin.mulA(colors[i], opacity);
        ((GuiGraphicsAccess) g).livingmenu$state().addGuiElement(new Mesh(new Matrix3x2f(g.pose()),
                xy, colors, new ScreenRectangle(0, 0, width, height), ((ClipAccess) g).livingmenu$clip()));
    }

    private record Mesh(Matrix3x2fc pose, float[] xy, int[] colors, ScreenRectangle bounds,
            ScreenRectangle scissorArea) implements GuiElementRenderState {
        @Override public RenderPipeline pipeline() { return RenderPipelines.GUI; }
        @Override public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
        @Override public void buildVertices(VertexConsumer out) {
            // One quad per color, 8 coordinates each, vertices emitted in reverse order
            for (int q = 0; q < colors.length; q++) {
                for (int v = 3; v >= 0; v--) {
                    int i = q * 8 + v * 2;
                    out.addVertexWith2DPose(pose, xy[i], xy[i + 1]).setColor(colors[q]);
                }
            }
        }
    }

    public static void polygon(GuiGraphicsExtractor g, float[] pts, int color) {
        // Needs at least three points and a nonzero top (alpha) byte in the unscaled color;
        // otherwise nothing is queued.
        if (pts.length >= 6 && color >>> 24 != 0) ((GuiGraphicsAccess) g).livingmenu$state().addGuiElement(
                new Polygon(new Matrix3x2f(g.pose()), pts, Skin.mulA(color, opacity), ((ClipAccess) g).livingmenu$clip()));
    }

    public static void rect(GuiGraphicsExtractor g, float x, float y, float w, float h, int color) {
        if (w > 0 && h > 0) polygon(g, new float[]{x, y, x + w, y, x + w, y + h, x, y + h}, color);
    }

    public static void round(GuiGraphicsExtractor g, float x, float y, float w, float h, float r, int color) {
        if (w <= 0 || h <= 0) return;
        // Radius is capped at half the shorter side so opposite corners cannot overlap.
        r = Math.min(r, Math.min(w, h) / 2);
        // Four corners of six points each make 24 points, or 48 floats.
        float[] pts = new float[48];
        int n = 0;
        // Corners go top-left, top-right, bottom-right, bottom-left; each arc starts at PI +
        // corner * PI/2 and advances 18 degrees per step to span 90, so corner 0, centred at (x +
        // r, y + r), runs from its left point to its top point.
        for (int corner = 0; corner < 4; corner++) {
            float cx = x + (corner == 0 || corner == 3 ? r : w - r);
            float cy = y + (corner < 2 ? r : h - r);
            double angle = Math.PI + corner * Math.PI / 2;
            for (int step = 0; step < 6; step++) {
                double a = angle + step * Math.PI / 10;
                pts[n++] = cx + r * (float) Math.cos(a);
                pts[n++] = cy + r * (float) Math.sin(a);
            }
        }
        polygon(g, pts, color);
    }

    public static void circle(GuiGraphicsExtractor g, float x, float y, float r, int color) {
        // A square of side 2r with radius r makes round trace a full circle.
        round(g, x - r, y - r, r * 2, r * 2, r, color);
    }

    private record Polygon(Matrix3x2fc pose, float[] xy, int color,
            ScreenRectangle scissorArea) implements GuiElementRenderState {
        @Override public RenderPipeline pipeline() { return RenderPipelines.GUI; }
        @Override public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
        @Override public ScreenRectangle bounds() {
            // Bounds are taken over the untransformed points, then mapped through the pose.
            float x1 = Float.MAX_VALUE, y1 = x1, x2 = -x1, y2 = x2;
            for (int i = 0; i < xy.length; i += 2) {
                x1 = Math.min(x1, xy[i]); x2 = Math.max(x2, xy[i]);
                y1 = Math.min(y1, xy[i + 1]); y2 = Math.max(y2, xy[i + 1]);
            }
            // Size is at least 1 in each direction, so even a shape whose points all coincide
            // still gets a rectangle.
            return new ScreenRectangle((int) Math.floor(x1), (int) Math.floor(y1),
                    Math.max(1, (int) Math.ceil(x2 - x1)), Math.max(1, (int) Math.ceil(y2 - y1)))
                    .transformMaxBounds(pose);
        }
        @Override public void buildVertices(VertexConsumer out) {
            // Triangle fan from the first point, each triangle sent as a quad with a repeated vertex
            for (int i = 2; i < xy.length - 2; i += 2) { vertex(out, 0); vertex(out, i + 2); vertex(out, i);
                    vertex(out, i); }
        }
        private void vertex(VertexConsumer out, int i) {
            out.addVertexWith2DPose(pose, xy[i], xy[i + 1]).setColor(color);
        }
    }
}
