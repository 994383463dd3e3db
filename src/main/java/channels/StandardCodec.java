/*
 * Writes values into a growing byte stream and reads them back from a little-endian buffer.
 * writeValue and readValue form the recursive core, which lists and maps call again for each
 * element. The public methods only add framing: a leading status byte for replies, or two values
 * in a row for a call. Reading advances the buffer's position.
 */
package channels;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The binary standard codec, little-endian. A value is a type byte and its data: 0 null, 1 true,
 * 2 false, 3 int32, 4 int64, 6 float64 (aligned to 8 bytes), 7 UTF-8 string, 12 list, 13 map.
 * Sizes under 254 take one byte, else 254 and 2 bytes or 255 and 4 bytes. A call is the method
 * then the arguments; a success is 0 then the result; an error is 1 then code, message, details.
 */
public final class StandardCodec implements MethodCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    private StandardCodec() {
    }

    @Override
    public ByteBuffer encode(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, value);
        return wrap(out);
    }

    @Override
    public Object decode(ByteBuffer message) {
        // Multi-byte numbers are written low byte first, so the buffer is switched to
        // little-endian before reading; a null message decodes to null.
        return message == null ? null : readValue(message.order(ByteOrder.LITTLE_ENDIAN));
    }

    @Override
    public IncomingCall decodeCall(ByteBuffer message) {
        // The method name comes first and the arguments follow directly after it; a name that is
        // not a string fails the cast.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(message);
        return new IncomingCall((String) method, readValue(message));
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        writeValue(out, result);
        return wrap(out);
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        writeValue(out, code);
        writeValue(out, message);
        writeValue(out, details);
        return wrap(out);
    }

    private static ByteBuffer wrap(ByteArrayOutputStream out) {
        // The result is also set to little-endian, so callers reading it with ByteBuffer getters
        // see the same byte order the data was written in.
        return ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // Writes the lowest byte first, and write keeps only the low 8 bits of its int; for
            // example, 0x0102 over 2 bytes gives 02 then 01.
            out.write((int) (value >>> (8 * i)));
        }
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        // For example, 300 is not under 254 but fits in 16 bits, so it is written as 254, 0x2C,
        // 0x01.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeLittleEndian(out, size, 2);
        } else {
            // Sizes above 65535 take the 255 marker followed by 4 bytes.
            out.write(255);
            writeLittleEndian(out, size, 4);
        }
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            writeLittleEndian(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            writeLittleEndian(out, (Long) value, 8);
        } else if (value instanceof Double || value instanceof Float) {
            out.write(6);
            // Pads with zeros so the 8 data bytes start at a multiple of 8 from the start of the
            // stream; for example, a type byte at offset 0 leaves the size at 1, so 7 pad bytes
            // follow.
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            writeLittleEndian(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof String) {
            out.write(7);
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            // The size counts UTF-8 bytes, not characters; for example, é counts as 2.
            writeSize(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            out.write(12);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            writeSize(out, ((Map<?, ?>) value).size());
            // Entries are written in the map's own iteration order.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // Values of any other type, such as a Set or a Character, cannot be encoded.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static int readSize(ByteBuffer buffer) {
        // The mask & 0xff turns the signed byte into 0 to 255, so the 254 and 255 markers can be
        // recognized.
        int size = buffer.get() & 0xff;
        if (size == 254) {
            // The mask & 0xffff keeps the 2-byte size unsigned, up to 65535.
            return buffer.getShort() & 0xffff;
        }
        return size == 255 ? buffer.getInt() : size;
    }

    private static Object readValue(ByteBuffer buffer) {
        // The type byte is read signed, so any code above 127 becomes negative and falls through
        // to the default case.
        int type = buffer.get();
        switch (type) {
            case 0:
                return null;
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return buffer.getInt();
            case 4:
                return buffer.getLong();
            case 6:
                // Skips the padding the writer added; the counts only line up when buffer position
                // 0 is where the writer's stream began.
                while (buffer.position() % 8 != 0) {
                    buffer.get();
                }
                return buffer.getDouble();
            case 7:
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            case 12:
                int length = readSize(buffer);
                List<Object> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    // Elements are read recursively, in the order they were written.
                    list.add(readValue(buffer));
                }
                return list;
            case 13:
                int size = readSize(buffer);
                // A HashMap is used, so the decoded map does not keep the written entry order.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // Java evaluates arguments left to right, so the key is read before the value,
                    // matching the write order.
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            default:
                // This covers type codes 5 and 8 to 11, which writeValue never produces.
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
