package com.ixnotec.calllog.client.session.events.data;

import com.ixnotec.calllog.client.session.events.api.model.Event;

/** Stand-in for the vendor call log client (not served): a committed event to send. */
public class EventData {
    final Event event;

    public EventData(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
