// Stand-in for Minecraft's key input record; key numbers are the host's scancodes (USB HID / SDL3), as the mod's key checks: A-Z 4-29, 1-9 and 0 30-39, Enter 40, Escape 41, Backspace 42, Tab 43, Space 44, F1-F12 58-69, Home 74, Page Up 75, Delete 76, End 77, Page Down 78, arrows 79-82 (right, left, down, up), keypad Enter 88, left Ctrl/Shift/Alt 224/225/226.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
