package com.ixnotec.calllog.client.session.events.api.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the vendor call log client (not served): a committed event with its id, name,
 * fields and the ids it refers to (its parent's, remote events', children kept in containers).
 */
public class Event {
    private final String id;
    private final String name;
    private final Map<String, Object> fields;
    final Map<String, String> refIds;

    Event(String id, String name, Map<String, Object> fields, Map<String, String> refIds) {
        this.id = id;
        this.name = name;
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(fields));
        this.refIds = refIds;
    }

    public EventBuilder createChildEventBuilder(String type) {
        return new EventBuilder(type, this, null);
    }

    public EventBuilder createChildEventBuilder(String type, String idsContainer) {
        return new EventBuilder(type, this, idsContainer);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getRefIds() {
        return Collections.unmodifiableMap(refIds);
    }

    public Map<String, Object> getFields() {
        return fields;
    }
}
