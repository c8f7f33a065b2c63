package com.nortetia.roav.avs.api;

import okhttp3.Request;

/**
 * Event need to post to avs server.
 */
public abstract class Event {

    /**
     * Builds the HTTP request that carries this event to the server.
     */
    public abstract Request createRequest();
}
