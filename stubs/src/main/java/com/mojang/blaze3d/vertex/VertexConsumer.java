// Stand-in for Blaze3D's vertex sink.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2fc;

public interface VertexConsumer {
    VertexConsumer addVertexWith2DPose(Matrix3x2fc pose, float x, float y);
    VertexConsumer setColor(int argb);
}
