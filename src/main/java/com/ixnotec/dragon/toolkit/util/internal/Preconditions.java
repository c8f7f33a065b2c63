package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Argument and state checks used across the toolkit. Argument checks throw
 * {@link IllegalArgumentException}, state checks throw {@link IllegalStateException}; each message
 * names what was checked.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Fails when value is null. */
    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    /** Same as {@link #checkNotNull(String, Object)}. */
    public static void checkArgNotNull(String name, Object value) {
        checkNotNull(name, value);
    }

    /** Fails unless condition holds; expected describes the valid values. */
    public static void checkArgument(String name, String expected, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(name + " must be " + expected);
        }
    }

    /** Same as {@link #checkArgument(String, String, boolean)}. */
    public static void checkArg(String name, String expected, boolean condition) {
        checkArgument(name, expected, condition);
    }

    /** Fails when every value is null. */
    public static void checkAnyNotNull(String names, Object... values) {
        if (values != null) {
            for (Object value : values) {
                if (value != null) {
                    return;
                }
            }
        }
        throw new IllegalArgumentException("One of " + names + " must not be null");
    }

    /** Same as {@link #checkAnyNotNull(String, Object...)}. */
    public static void checkAnyArgNotNull(String names, Object... values) {
        checkAnyNotNull(names, values);
    }

    /** Same as {@link #checkAnyNotNull(String, Object...)}. */
    public static void checkNotAllNull(String names, Object... values) {
        checkAnyNotNull(names, values);
    }

    /** Fails when value is null or empty. */
    public static void checkNotEmpty(String name, String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException(name + " must not be null or empty");
        }
    }

    /** Same as {@link #checkNotEmpty(String, String)}. */
    public static void checkStringArg(String name, String value) {
        checkNotEmpty(name, value);
    }

    /** Fails when the array is null or any of its strings is null or empty. */
    public static void checkStringArgs(String name, String[] values) {
        checkNotNull(name, values);
        for (String value : values) {
            checkNotEmpty(name, value);
        }
    }

    /** Fails when the array is null or holds a null element. */
    public static void checkArrayArg(String name, Object[] values) {
        checkNotNull(name, values);
        for (Object value : values) {
            checkNotNull(name, value);
        }
    }

    /** Fails when the caller is not in a state where the call is allowed. */
    public static void checkState(Object caller, boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Invalid state of " + nameOf(caller));
        }
    }

    /** Same as {@link #checkState(Object, boolean)} with a message. */
    public static void checkState(Object caller, boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(nameOf(caller) + ": " + message);
        }
    }

    /** Fails when what is not in the required state. */
    public static void checkState(String what, boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Invalid " + what);
        }
    }

    /** Fails with the message when the condition does not hold. */
    public static void checkCondition(Object caller, boolean condition, String message) {
        checkState(caller, condition, message);
    }

    private static String nameOf(Object caller) {
        return caller == null ? "null" : caller.getClass().getSimpleName();
    }
}
