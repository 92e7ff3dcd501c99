// Stand-in for Minecraft's camera: follows the camera entity's eyes every frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private boolean initialized;
    private boolean detached;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    /** Places the camera at the camera entity's eyes (4 blocks behind them in a third-person view). */
    public void alignWithEntity(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Entity entity = mc.getCameraEntity();
        if (entity == null) return;
        initialized = true;
        detached = !mc.options.getCameraType().isFirstPerson();
        setRotation(lerp(partialTick, entity.yRotO, entity.getYRot()), lerp(partialTick, entity.xRotO, entity.getXRot()));
        Vec3 eye = entity.getEyePosition(partialTick);
        setPosition(eye.x, eye.y, eye.z);
        if (detached) {
            double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot), back = 4.0;
            setPosition(position.x + Math.sin(yaw) * Math.cos(pitch) * back, position.y + Math.sin(pitch) * back,
                    position.z - Math.cos(yaw) * Math.cos(pitch) * back);
        }
    }

    private static float lerp(float t, float from, float to) { return from + t * (to - from); }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setRotation(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    /** The field of view of this frame, in degrees, from the FOV option. */
    public float calculateFov(float partialTick) {
        return Minecraft.getInstance().options.fov().get().floatValue();
    }

    public boolean isInitialized() { return initialized; }
    public boolean isDetached() { return detached; }
    public Vec3 position() { return position; }
    public float yaw() { return yRot; }
    public float xRot() { return xRot; }
}
