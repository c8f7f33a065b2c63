package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Parameter and state checks, with the same behaviour as {@link Preconditions}.
 */
public final class ParamChecker {

    private ParamChecker() {
    }

    /** Fails when value is null. */
    public static void checkParam(String name, Object value) {
        Preconditions.checkNotNull(name, value);
    }

    /** Fails when value is null or empty. */
    public static void checkStringParam(String name, String value) {
        Preconditions.checkNotEmpty(name, value);
    }

    /** Fails when the caller is not in a state where the call is allowed. */
    public static void checkState(Object caller, boolean condition) {
        Preconditions.checkState(caller, condition);
    }
}
