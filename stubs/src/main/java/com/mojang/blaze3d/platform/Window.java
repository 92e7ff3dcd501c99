// Stand-in for the game window: its pixel size and the GUI scale derived from it.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private int guiScale;
    private int preferredScale;

    public Window(int width, int height, int preferredScale) { resize(width, height, preferredScale); }

    /** The largest scale up to the preferred one (0 = as large as fits) that keeps the GUI at least 320x240. */
    public void resize(int width, int height, int preferredScale) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.preferredScale = preferredScale;
        int scale = 1;
        while (scale != preferredScale && this.width / (scale + 1) >= 320 && this.height / (scale + 1) >= 240) scale++;
        guiScale = scale;
    }

    public double getGuiScale() { return guiScale; }
    /** The GUI scale option this size was computed for. */
    public int preferredScale() { return preferredScale; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }
    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
