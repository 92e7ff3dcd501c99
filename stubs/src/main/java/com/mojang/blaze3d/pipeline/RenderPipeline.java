// Stand-in for the render pipeline description (named only).
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    @Override public String toString() { return location; }
}
