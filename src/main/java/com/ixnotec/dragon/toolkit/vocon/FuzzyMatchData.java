package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.HashMap;

/**
 * Named fields for fuzzy matching. Adding a name again replaces the earlier entry, whatever its
 * type.
 */
public class FuzzyMatchData {
    final HashMap<String, FieldValue> entries;

    final class FieldValue {
        final int flags;
        final Object value;
        final ValueType type;

        FieldValue(ValueType type, Object value, int flags) {
            this.type = type;
            this.value = value;
            this.flags = flags;
        }
    }

    /**
     * Bit values, combined with OR.
     */
    public class Flags {
        public static final int ACTIVATABLE = 2;
        public static final int ARRAY = 8;
        public static final int INTEGER = 4;
        public static final int RESULTACCUMULATE = 16;
        public static final int SPEAKABLE = 1;
    }

    enum ValueType {
        INTEGER,
        STRING,
        SPEAKABLE
    }

    public FuzzyMatchData() {
        this.entries = new HashMap<>();
    }

    /**
     * Checks report the name argument as "key".
     */
    public void addInteger(String name, int value) {
        Preconditions.checkStringArg("key", name);
        // 6 = ACTIVATABLE (2) | INTEGER (4).
        this.entries.put(name, new FieldValue(ValueType.INTEGER, Integer.valueOf(value), 6));
    }

    public void addInteger(String name, int value, int flags) {
        Preconditions.checkStringArg("key", name);
        this.entries.put(name, new FieldValue(ValueType.INTEGER, Integer.valueOf(value), flags));
    }

    public void addString(String name, String value) {
        Preconditions.checkStringArg("key", name);
        Preconditions.checkStringArg("value", value);
        // 10 = ACTIVATABLE (2) | ARRAY (8).
        this.entries.put(name, new FieldValue(ValueType.STRING, value, 10));
    }

    public void addString(String name, String value, int flags) {
        Preconditions.checkStringArg("key", name);
        Preconditions.checkStringArg("value", value);
        this.entries.put(name, new FieldValue(ValueType.STRING, value, flags));
    }

    public void addSpeakableString(String name, String value) {
        Preconditions.checkStringArg("key", name);
        Preconditions.checkStringArg("value", value);
        // 11 = SPEAKABLE (1) | ACTIVATABLE (2) | ARRAY (8).
        this.entries.put(name, new FieldValue(ValueType.SPEAKABLE, value, 11));
    }

    public void addSpeakableString(String name, String value, int flags) {
        Preconditions.checkStringArg("key", name);
        Preconditions.checkStringArg("value", value);
        this.entries.put(name, new FieldValue(ValueType.SPEAKABLE, value, flags));
    }
}
