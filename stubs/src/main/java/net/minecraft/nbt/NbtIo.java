// Stand-in for Minecraft's NBT file reader/writer (gzip-compressed binary NBT, big-endian).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes gzip NBT as plain Java values (boxed numbers, String, List, arrays and
 * CompoundTag) rather than Minecraft's Tag objects.
 */
public final class NbtIo {
    private NbtIo() {}

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("La racine NBT n'est pas un compound");
            in.readUTF();
            return (CompoundTag) readPayload(in, 10, accounter, 0);
        }
    }

    /** Writes through a temporary file, then moves it over the target. */
    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(tmp))))) {
            out.writeByte(10);
            out.writeUTF("");
            writePayload(out, tag);
        }
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Charges the accounter only for each value's own payload bytes, with none of Minecraft's
     * fixed per-tag overhead, and nothing at all for compounds or list headers.
     */
    private static Object readPayload(DataInput in, int type, NbtAccounter acc, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT trop profond");
        switch (type) {
            case 1: acc.accountBytes(1); return in.readByte();
            case 2: acc.accountBytes(2); return in.readShort();
            case 3: acc.accountBytes(4); return in.readInt();
            case 4: acc.accountBytes(8); return in.readLong();
            case 5: acc.accountBytes(4); return in.readFloat();
            case 6: acc.accountBytes(8); return in.readDouble();
            case 7: { byte[] a = new byte[length(in, acc, 1)]; in.readFully(a); return a; }
            case 8: { String s = in.readUTF(); acc.accountBytes(2L * s.length()); return s; }
            case 9: {
                int elementType = in.readByte();
                int n = length(in, acc, 4);
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readPayload(in, elementType, acc, depth + 1));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.put(key, readPayload(in, t, acc, depth + 1));
                }
                return tag;
            }
            case 11: { int[] a = new int[length(in, acc, 4)]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[length(in, acc, 8)]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("Type NBT inconnu : " + type);
        }
    }

    private static int length(DataInput in, NbtAccounter acc, int elementBytes) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Longueur NBT négative");
        acc.accountBytes((long) n * elementBytes);
        return n;
    }

    private static int typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Short) return 2;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof byte[]) return 7;
        if (v instanceof String) return 8;
        if (v instanceof List) return 9;
        if (v instanceof CompoundTag) return 10;
        if (v instanceof int[]) return 11;
        if (v instanceof long[]) return 12;
        throw new IllegalArgumentException("Valeur NBT non prise en charge : " + v.getClass().getName());
    }

    private static void writePayload(DataOutput out, Object v) throws IOException {
        switch (typeOf(v)) {
            case 1 -> out.writeByte((Byte) v);
            case 2 -> out.writeShort((Short) v);
            case 3 -> out.writeInt((Integer) v);
            case 4 -> out.writeLong((Long) v);
            case 5 -> out.writeFloat((Float) v);
            case 6 -> out.writeDouble((Double) v);
            case 7 -> { out.writeInt(((byte[]) v).length); out.write((byte[]) v); }
            case 8 -> out.writeUTF((String) v);
            case 9 -> {
                List<?> list = (List<?>) v;
                out.writeByte(list.isEmpty() ? 0 : typeOf(list.getFirst()));
                out.writeInt(list.size());
                for (Object e : list) writePayload(out, e);
            }
            case 10 -> {
                CompoundTag tag = (CompoundTag) v;
                for (String key : tag.keySet()) {
                    Object e = tag.get(key);
                    out.writeByte(typeOf(e));
                    out.writeUTF(key);
                    writePayload(out, e);
                }
                out.writeByte(0);
            }
            case 11 -> { out.writeInt(((int[]) v).length); for (int i : (int[]) v) out.writeInt(i); }
            default -> { out.writeInt(((long[]) v).length); for (long l : (long[]) v) out.writeLong(l); }
        }
    }
}
