package com.ixnotec.calllog.client.session.events.api.model;

/** Stand-in for the vendor call log client (not served): sends the events of a container. */
public interface EventSender {

    /** Receives the outcome of a send. */
    interface Listener {
        void onSuccess(byte[] result);

        void onFailure(short code, byte[] details);
    }

    void send(byte[] eventContainerId);
}
