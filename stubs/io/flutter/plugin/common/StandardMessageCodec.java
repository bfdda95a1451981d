// Stand-in for Flutter's StandardMessageCodec (io.flutter, not served by any registry here): encodes
// null, booleans, numbers, strings, lists and maps with a type byte before each value.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, LONG = 4, DOUBLE = 6, STRING = 7, LIST = 12, MAP = 13;

    @Override public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteBuffer out = ByteBuffer.allocate(1 << 16).order(ByteOrder.nativeOrder());
        write(out, message);
        out.flip();
        return out;
    }

    @Override public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.nativeOrder());
        return read(message);
    }

    private void write(ByteBuffer out, Object value) {
        if (value == null) out.put(NULL);
        else if (value instanceof Boolean) out.put((Boolean) value ? TRUE : FALSE);
        else if (value instanceof Integer || value instanceof Long) out.put(LONG).putLong(((Number) value).longValue());
        else if (value instanceof Number) out.put(DOUBLE).putDouble(((Number) value).doubleValue());
        else if (value instanceof CharSequence) {
            byte[] b = value.toString().getBytes(StandardCharsets.UTF_8);
            out.put(STRING).putInt(b.length).put(b);
        } else if (value instanceof List) {
            out.put(LIST).putInt(((List<?>) value).size());
            for (Object o : (List<?>) value) write(out, o);
        } else if (value instanceof Map) {
            out.put(MAP).putInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) { write(out, e.getKey()); write(out, e.getValue()); }
        } else throw new IllegalArgumentException("Unsupported value: " + value);
    }

    private Object read(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case LONG: return in.getLong();
            case DOUBLE: return in.getDouble();
            case STRING: { byte[] b = new byte[in.getInt()]; in.get(b); return new String(b, StandardCharsets.UTF_8); }
            case LIST: { int n = in.getInt(); List<Object> l = new ArrayList<>(n); for (int i = 0; i < n; i++) l.add(read(in)); return l; }
            case MAP: { int n = in.getInt(); Map<Object, Object> m = new LinkedHashMap<>(); for (int i = 0; i < n; i++) m.put(read(in), read(in)); return m; }
            default: throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
