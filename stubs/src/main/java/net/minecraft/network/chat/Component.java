// Stand-in for Minecraft's chat/text component.
package net.minecraft.network.chat;

/**
 * Every factory here builds a new MutableComponent, including empty().
 */
public interface Component {
    String getString();
    Style getStyle();
    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, Style.EMPTY); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, Style.EMPTY); }
    static MutableComponent empty() { return literal(""); }
}
