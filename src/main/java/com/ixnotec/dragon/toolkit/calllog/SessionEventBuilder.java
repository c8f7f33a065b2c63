package com.ixnotec.dragon.toolkit.calllog;

/**
 * Builds a call log event: its fields, then {@link #commit()}. Each put gives the builder back, or
 * null when the event is committed already.
 */
public interface SessionEventBuilder {
    SessionEventBuilder putString(String field, String value);

    SessionEventBuilder putFloat(String field, double value);

    SessionEventBuilder putLong(String field, long value);

    SessionEventBuilder putInteger(String field, int value);

    SessionEventBuilder putBoolean(String field, boolean value);

    SessionEventBuilder putBinary(String field, byte[] value);

    /** Refers the event to one the server will log (e.g. its own part of a transaction). */
    SessionEventBuilder createRemoteEvent(String type);

    /** @return the committed event, or null */
    SessionEvent commit();
}
