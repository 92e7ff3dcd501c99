// Stand-in for Minecraft's key input record (GLFW key codes).
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
