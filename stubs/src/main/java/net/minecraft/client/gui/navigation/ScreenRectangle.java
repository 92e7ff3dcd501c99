// Stand-in for Minecraft's screen-space rectangle.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2fc;
import org.joml.Vector2f;

public record ScreenRectangle(int x, int y, int width, int height) {
    public int left() { return x; }
    public int top() { return y; }
    public int right() { return x + width; }
    public int bottom() { return y + height; }

    public boolean containsPoint(int px, int py) { return px >= x && px < right() && py >= y && py < bottom(); }

    /** The overlap of both rectangles, or null when they share no area. */
    public ScreenRectangle intersection(ScreenRectangle o) {
        int l = Math.max(left(), o.left()), t = Math.max(top(), o.top());
        int r = Math.min(right(), o.right()), b = Math.min(bottom(), o.bottom());
        return l < r && t < b ? new ScreenRectangle(l, t, r - l, b - t) : null;
    }

    /** The axis-aligned bounds of this rectangle's four corners mapped through the pose. */
    public ScreenRectangle transformMaxBounds(Matrix3x2fc pose) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Vector2f v = new Vector2f();
        for (int i = 0; i < 4; i++) {
            pose.transformPosition(i % 2 == 0 ? left() : right(), i < 2 ? top() : bottom(), v);
            minX = Math.min(minX, v.x); minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x); maxY = Math.max(maxY, v.y);
        }
        int l = (int) Math.floor(minX), t = (int) Math.floor(minY);
        return new ScreenRectangle(l, t, (int) Math.ceil(maxX) - l, (int) Math.ceil(maxY) - t);
    }
}
