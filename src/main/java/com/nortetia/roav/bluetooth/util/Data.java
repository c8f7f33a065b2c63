package com.nortetia.roav.bluetooth.util;

/**
 * One item for the send queue. type decides how value is cast when it is written.
 */
public class Data {

    public static final int TYPE_STRING = 0;
    public static final int TYPE_INT = 1;
    public static final int TYPE_BYTES = 2;
    public static final int TYPE_NOTIFICATION = 3;

    public int type;

    /**
     * data to send
     */
    public Object value;

    /**
     * data creation time
     */
    public long timeInMilliseconds;

    /**
     * The creation time is used to order items across queues: the oldest head is sent first.
     */
    public Data(int type, Object value) {
        this.type = type;
        this.value = value;
        this.timeInMilliseconds = System.currentTimeMillis();
    }

    /**
     * Rejects null values and unknown type codes. It does not check that value matches type.
     */
    public boolean isValid() {
        return (value != null && (this.type == TYPE_STRING
                || this.type == TYPE_INT
                || this.type == TYPE_BYTES
                || this.type == TYPE_NOTIFICATION));
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        } else if (value instanceof byte[]) {
            return getByteString((byte[]) value);
        } else if (value instanceof String) {
            // Strings are rendered as their platform-charset bytes, just like byte arrays.
            return getByteString(((String) value).getBytes());
        } else {
            return value.toString();
        }
    }

    /**
     * Concatenates the unsigned decimal value of each byte with no separator. For example, {1,
     * 255} becomes "1255", so byte boundaries are lost.
     */
    private String getByteString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append(String.valueOf(0xFF & data[i]));
        }
        return sb.toString();
    }
}
