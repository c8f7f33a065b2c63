package com.ixnotec.sdk.client.base.protocol.common.data.param;

import com.ixnotec.sdk.client.base.core.util.ByteUtils;
import com.ixnotec.sdk.client.base.core.util.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named parameters of a message. Bytes (little endian): entry count (int), then per entry the name
 * (short length + UTF-8), a type byte ('i' int, 's' string) and the value (int, or int length + UTF-8).
 */
public class ParamMap {
    private static final byte TYPE_INT = 'i';
    private static final byte TYPE_STRING = 's';

    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void putInt(String name, int value) {
        params.put(name, Integer.valueOf(value));
    }

    public void putString(String name, String value) {
        params.put(name, value);
    }

    /** @return the string named <code>name</code>, or null */
    public String getString(String name) {
        Object value = params.get(name);
        return value instanceof String ? (String) value : null;
    }

    /** @throws IllegalArgumentException if there is no int named <code>name</code> */
    public int getInt(String name) {
        Object value = params.get(name);
        if (!(value instanceof Integer)) {
            throw new IllegalArgumentException("no int parameter " + name);
        }
        return ((Integer) value).intValue();
    }

    public byte[] toBytes() {
        int size = 4;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            size += 2 + StringUtils2.getUtf8Bytes(e.getKey()).length + 1 + 4;
            if (e.getValue() instanceof String) {
                size += StringUtils2.getUtf8Bytes((String) e.getValue()).length;
            }
        }
        byte[] out = new byte[size];
        ByteUtils.writeInt(params.size(), out, 0);
        int pos = 4;
        for (Map.Entry<String, Object> e : params.entrySet()) {
            byte[] name = StringUtils2.getUtf8Bytes(e.getKey());
            ByteUtils.writeShort((short) name.length, out, pos);
            System.arraycopy(name, 0, out, pos + 2, name.length);
            pos += 2 + name.length;
            if (e.getValue() instanceof String) {
                byte[] value = StringUtils2.getUtf8Bytes((String) e.getValue());
                out[pos] = TYPE_STRING;
                ByteUtils.writeInt(value.length, out, pos + 1);
                System.arraycopy(value, 0, out, pos + 5, value.length);
                pos += 5 + value.length;
            } else {
                out[pos] = TYPE_INT;
                ByteUtils.writeInt(((Integer) e.getValue()).intValue(), out, pos + 1);
                pos += 5;
            }
        }
        return out;
    }

    /** @throws IllegalArgumentException if <code>bytes</code> do not hold a parameter map */
    public static ParamMap fromBytes(byte[] bytes) {
        ParamMap map = new ParamMap();
        try {
            int count = ByteUtils.readInt(bytes, 0);
            int pos = 4;
            for (int i = 0; i < count; i++) {
                int nameLength = ByteUtils.readShort(bytes, pos);
                String name = StringUtils2.createUtf8String(copy(bytes, pos + 2, nameLength));
                pos += 2 + nameLength;
                byte type = bytes[pos];
                int value = ByteUtils.readInt(bytes, pos + 1);
                pos += 5;
                if (type == TYPE_STRING) {
                    map.putString(name, StringUtils2.createUtf8String(copy(bytes, pos, value)));
                    pos += value;
                } else if (type == TYPE_INT) {
                    map.putInt(name, value);
                } else {
                    throw new IllegalArgumentException("unknown parameter type " + type);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("truncated parameters", e);
        } catch (NegativeArraySizeException e) {
            throw new IllegalArgumentException("bad parameter length", e);
        }
        return map;
    }

    private static byte[] copy(byte[] bytes, int from, int length) {
        byte[] out = new byte[length];
        System.arraycopy(bytes, from, out, 0, length);
        return out;
    }
}
