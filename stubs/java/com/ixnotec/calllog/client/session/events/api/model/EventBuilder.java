package com.ixnotec.calllog.client.session.events.api.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor call log client (not served): builds an event (fields, references to
 * remote events) until committed; a child event refers to its parent, which keeps the child's id
 * under the container name given.
 */
public class EventBuilder {
    private final String name;
    private final Event parent;
    private final String idsContainer;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private final Map<String, String> refIds = new LinkedHashMap<String, String>();
    private Event committed;

    /** @param parent the parent event, or null for a root */
    public EventBuilder(String name, Event parent, String idsContainer) {
        this.name = name;
        this.parent = parent;
        this.idsContainer = idsContainer;
        if (parent != null) {
            this.refIds.put("parent", parent.getId());
        }
    }

    public void put(String field, Object value) throws CommittedEventException {
        check();
        this.fields.put(field, value);
    }

    public void put(String field, double value) throws CommittedEventException {
        put(field, (Object) value);
    }

    public void put(String field, long value) throws CommittedEventException {
        put(field, (Object) value);
    }

    public void put(String field, int value) throws CommittedEventException {
        put(field, (Object) value);
    }

    public void put(String field, boolean value) throws CommittedEventException {
        put(field, (Object) value);
    }

    public void createRemoteEvent(String type) throws CommittedEventException {
        check();
        this.refIds.put(type, UUID.randomUUID().toString());
    }

    /** @return the committed event; committing again gives the same one */
    public synchronized Event commit() {
        if (this.committed == null) {
            this.committed = new Event(UUID.randomUUID().toString(), this.name, this.fields, this.refIds);
            if (this.parent != null && this.idsContainer != null) {
                this.parent.refIds.put(this.idsContainer, this.committed.getId());
            }
        }
        return this.committed;
    }

    private void check() throws CommittedEventException {
        if (this.committed != null) {
            throw new CommittedEventException("event " + this.name + " is committed");
        }
    }
}
