// Stand-in for Minecraft's registry: values by identifier, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byKey = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new LinkedHashMap<>();

    public <V extends T> V register(Identifier id, V value) {
        byKey.put(id, value);
        keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }

    /** The value under this id, or null. */
    public T getValue(Identifier id) { return byKey.get(id); }
}
