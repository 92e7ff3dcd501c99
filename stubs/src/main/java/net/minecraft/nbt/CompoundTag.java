// Stand-in for Minecraft's NBT compound tag.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named values of the NBT types as NbtIo reads and writes them: Byte, Short, Integer, Long, Float,
 * Double, byte[], String, List, CompoundTag, int[], long[]. */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String key) { return values.get(key); }
    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return values.keySet(); }
    public boolean isEmpty() { return values.isEmpty(); }
    public void remove(String key) { values.remove(key); }

    /** Stores a value of one of the NBT types; Booleans are stored as bytes. */
    public void put(String key, Object value) {
        values.put(key, value instanceof Boolean b ? (Object) (byte) (b ? 1 : 0) : value);
    }

    public void putInt(String key, int v) { put(key, v); }
    public void putLong(String key, long v) { put(key, v); }
    public void putString(String key, String v) { put(key, v); }
    public void putBoolean(String key, boolean v) { put(key, v); }
    public void putFloat(String key, float v) { put(key, v); }

    public int getIntOr(String key, int def) { return get(key) instanceof Number n ? n.intValue() : def; }
    public long getLongOr(String key, long def) { return get(key) instanceof Number n ? n.longValue() : def; }
    public double getDoubleOr(String key, double def) { return get(key) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBooleanOr(String key, boolean def) { return get(key) instanceof Number n ? n.byteValue() != 0 : def; }
    public String getStringOr(String key, String def) { return get(key) instanceof String s ? s : def; }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    /** The compound under key, or a new empty one that is not attached to this compound. */
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public List<Object> getListOrEmpty(String key) {
        return get(key) instanceof List<?> l ? new ArrayList<>(l) : new ArrayList<>();
    }

    public <T> void store(String key, Codec<T> codec, T value) { put(key, codec.encode(value)); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object tag = get(key);
        try {
            return tag == null ? Optional.empty() : Optional.ofNullable(codec.decode(tag));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }

    @Override public String toString() { return values.toString(); }
}
