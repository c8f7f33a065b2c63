package com.ixnotec.calllog.client.session.events.api.model;

/**
 * Stand-in for the vendor call log client (not served): thrown when a committed event is changed.
 */
public class CommittedEventException extends Exception {
    public CommittedEventException(String message) {
        super(message);
    }
}
