package com.ixnotec.dragon.toolkit.cloudservices.calllog;

import com.ixnotec.calllog.client.session.events.api.model.Event;
import com.ixnotec.calllog.client.session.events.api.model.EventBuilder;
import com.ixnotec.dragon.toolkit.calllog.SessionEvent;
import com.ixnotec.dragon.toolkit.calllog.SessionEventBuilder;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.Map;

/**
 * Thin wrapper around a library event; equality follows the wrapped event.
 */
public class CalllogEvent implements SessionEvent {

    /**
     * May be null: child builders then come back as null, while getId, getName and getRefIds throw
     * NullPointerException.
     */
    private final Event event;

    /**
     * Create Calllog event
     */
    public CalllogEvent(Event event) {
        this.event = event;
    }

    /**
     * @see SessionEvent#createChildEventBuilder(String type)
     */
    @Override
    public SessionEventBuilder createChildEventBuilder(String type) {
        Preconditions.checkNotNull("eventName", type);
        if (event != null) {
            // The child builder is wrapped even if the library returns null, giving a builder
            // whose puts do nothing.
            EventBuilder builder = event.createChildEventBuilder(type);
            return new CalllogEventBuilder(builder);
        }
        return null;
    }

    /**
     * @see SessionEvent#createChildEventBuilder(String type, String idsContainer)
     */
    @Override
    public SessionEventBuilder createChildEventBuilder(String type, String idsContainer) {
        Preconditions.checkNotNull("eventName", type);
        if (event != null) {
            // idsContainer is not checked here and goes to the library as given.
            EventBuilder builder = event.createChildEventBuilder(type, idsContainer);
            return new CalllogEventBuilder(builder);
        }
        return null;
    }

    /**
     * @see SessionEvent#getId()
     */
    @Override
    public String getId() {
        return event.getId();
    }

    /**
     * @see SessionEvent#getName()
     */
    @Override
    public String getName() {
        return event.getName();
    }

    /**
     * @see SessionEvent#getRefIds()
     */
    @Override
    public Map<String, String> getRefIds() {
        return event.getRefIds();
    }

    /**
     * Final, so subclasses cannot make equality asymmetric; two wrappers around null events are
     * equal.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        }
        else if (obj == null) {
            result = false;
        }
        else if (!(obj instanceof CalllogEvent)) {
            result = false;
        }
        else {
            final CalllogEvent other = (CalllogEvent) obj;
            if (this.event == null) {
                if (other.event != null) {
                    result = false;
                }
                else {
                    result = true;
                }
            }
            else if (!this.event.equals(other.event)) {
                result = false;
            }
            else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hashing is not supported: with assertions on this throws AssertionError, otherwise every
     * instance hashes to -1, so hash-based collections degrade to linear lookups.
     */
    @Override
    public final int hashCode() {
        assert false : "hashCode not designed";
        return -1;
    }
}
