// Stand-in for DataFixerUpper's codec: turns a value into an NBT value and back.
package com.mojang.serialization;

public interface Codec<A> {
    /** The value as an NBT value (a CompoundTag, a String, a number...). */
    Object encode(A value);

    A decode(Object tag);
}
