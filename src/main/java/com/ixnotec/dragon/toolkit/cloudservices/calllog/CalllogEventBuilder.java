package com.ixnotec.dragon.toolkit.cloudservices.calllog;

import com.ixnotec.calllog.client.session.events.api.model.CommittedEventException;
import com.ixnotec.calllog.client.session.events.api.model.Event;
import com.ixnotec.calllog.client.session.events.api.model.EventBuilder;
import com.ixnotec.dragon.toolkit.calllog.SessionEvent;
import com.ixnotec.dragon.toolkit.calllog.SessionEventBuilder;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Event builder implementation.
 */
public final class CalllogEventBuilder implements SessionEventBuilder {

    /**
     * May be null; every method then does nothing and returns this, or null from commit.
     */
    private final EventBuilder event;

    /**
     * A null builder is accepted and turns every put into a no-op.
     */
    public CalllogEventBuilder(EventBuilder event) {
        this.event = event;
    }

    /**
     * @see SessionEventBuilder#putString(String, String)
     */
    @Override
    public SessionEventBuilder putString(String field, String value) {
        // Key and value are checked before the null-builder test, so null arguments fail even when
        // nothing would be stored.
        Preconditions.checkNotNull("key", field);
        Preconditions.checkNotNull("value", value);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                // Returns null rather than this, so a chained call after writing to a committed
                // event fails with a NullPointerException at the next link.
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#putFloat(String, double)
     */
    @Override
    public SessionEventBuilder putFloat(String field, double value) {
        // Only the key is checked; a primitive value cannot be null.
        Preconditions.checkNotNull("key", field);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#putLong(String, long)
     */
    @Override
    public SessionEventBuilder putLong(String field, long value) {
        Preconditions.checkNotNull("key", field);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#putInteger(String, int)
     */
    @Override
    public SessionEventBuilder putInteger(String field, int value) {
        Preconditions.checkNotNull("key", field);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#putBoolean(String, boolean)
     */
    @Override
    public SessionEventBuilder putBoolean(String field, boolean value) {
        Preconditions.checkNotNull("key", field);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#putBinary(String, byte[])
     */
    @Override
    public SessionEventBuilder putBinary(String field, byte[] value) {
        Preconditions.checkNotNull("key", field);
        // A null array is rejected like a null string; an empty array passes.
        Preconditions.checkNotNull("value", value);
        if (event != null) {
            try {
                event.put(field, value);
            } catch (CommittedEventException e) {
                Logger.warn(this, "Cannot add value into committed event!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#createRemoteEvent(String)
     */
    @Override
    public SessionEventBuilder createRemoteEvent(String type) {
        // The type must be non-null even when there is no underlying builder.
        Preconditions.checkNotNull("eventName", type);
        if (event != null) {
            try {
                event.createRemoteEvent(type);
            } catch (CommittedEventException e) {
                // Same null return as the put methods once the event is committed.
                Logger.warn(this, "Cannot create remote event, event is already committed!");
                return null;
            }
            return this;
        }
        return this;
    }

    /**
     * @see SessionEventBuilder#commit()
     */
    @Override
    public SessionEvent commit() {
        // Returns null both for a missing builder and when the library commit yields no event, so
        // callers must check before using the result.
        if (event != null) {
            Event commitedEvent = event.commit();
            if (commitedEvent != null) {
                return new CalllogEvent(commitedEvent);
            }
        }
        return null;
    }
}
