// Stand-in for Minecraft's entity: position, previous positions and rotations.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x, y, z;
    private float yRot, xRot;
    /** Position at the start of the tick, for interpolation. */
    public double xo, yo, zo;
    /** Position at the previous tick. */
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Moves without interpolation from the old position (a teleport). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = this.xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = Math.clamp(xRot, -90f, 90f); }

    public float getEyeHeight() { return type.eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getEyePosition(float partial) {
        return new Vec3(xo + (x - xo) * partial, yo + (y - yo) * partial + getEyeHeight(), zo + (z - zo) * partial);
    }

    /** Start of a tick: the current position and rotation become the previous ones. */
    public void tick() {
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }
}
