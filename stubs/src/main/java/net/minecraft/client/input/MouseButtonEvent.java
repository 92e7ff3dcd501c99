// Stand-in for Minecraft's mouse button input record.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
