// Stand-in for Minecraft's single-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.ARGB;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private final int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean textShadow = true;
    private int textColor = 0xFFE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setTextShadow(boolean shadow) { this.textShadow = shadow; }
    public void setTextColor(int color) { this.textColor = color; }
    /** Every box here is editable, so the colour for read-only text is never shown. */
    public void setTextColorUneditable(int color) {}
    /**
     * The select flag is ignored and this stub keeps no selection; in Minecraft, passing true
     * leaves the selection anchor where it was, so the text between it and the new cursor becomes
     * selected.
     */
    public void moveCursorTo(int pos, boolean select) { cursor = Math.max(0, Math.min(value.length(), pos)); }
    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        boolean changed = !cut.equals(value);
        value = cut;
        moveCursorToEnd(false);
        // Fires only when the text actually changes, whereas Minecraft's setValue calls the
        // responder even when the new text equals the old.
        if (changed && responder != null) responder.accept(value);
    }

    public void insertText(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        // Rejects the whole insert when it would pass the 32-character limit; Minecraft instead
        // inserts only as many characters as still fit.
        if (next.length() > maxLength) return;
        value = next;
        cursor += text.length();
        if (responder != null) responder.accept(value);
    }

    private void deleteChars(int from, int to) {
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        cursor = from;
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() { return isActive() && isFocused(); }

    @Override public boolean charTyped(char c) {
        if (!canConsumeInput() || c < 32 || c == 127) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        switch (event.key()) {
            case 42 -> deleteChars(Math.max(0, cursor - 1), cursor);
            case 76 -> deleteChars(cursor, Math.min(value.length(), cursor + 1));
            case 80 -> moveCursorTo(cursor - 1, false);
            case 79 -> moveCursorTo(cursor + 1, false);
            case 74 -> moveCursorTo(0, false);
            case 77 -> moveCursorToEnd(false);
            default -> { return false; }
        }
        return true;
    }

    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) {
        String shown = font.plainSubstrByWidth(value, (int) event.x() - getX() - 4);
        moveCursorTo(shown.length(), false);
    }

    /** A bordered box with the value (its tail when too long) or the hint, and a cursor when focused. */
    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        g.fill(getX(), getY(), getRight(), getBottom(), ARGB.multiplyAlpha(isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0, getAlpha()));
        g.fill(getX() + 1, getY() + 1, getRight() - 1, getBottom() - 1, ARGB.multiplyAlpha(0xFF000000, getAlpha()));
        int inner = getWidth() - 8, ty = getY() + (getHeight() - 8) / 2;
        String head = value.substring(0, cursor);
        int start = 0;
        while (font.width(head.substring(start)) > inner) start++;
        String shown = font.plainSubstrByWidth(value.substring(start), inner);
        int color = ARGB.multiplyAlpha(textColor, getAlpha());
        if (!shown.isEmpty()) g.text(font, shown, getX() + 4, ty, color, textShadow);
        else if (hint != null && !isFocused()) g.text(font, hint, getX() + 4, ty, ARGB.multiplyAlpha(0xFF808080, getAlpha()), textShadow);
        if (isFocused()) {
            int cx = getX() + 4 + font.width(value.substring(start, cursor));
            g.fill(cx, ty - 1, cx + 1, ty + 9, color);
        }
    }
}
