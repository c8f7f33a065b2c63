package com.nortetia.roav.avs.data;

import com.nortetia.roav.avs.util.GsonFactory;

/**
 * Payload arrives as a JSON string and is parsed with the shared Gson in the constructor.
 */
public class SipClientState {
    public String namespace;
    public String name;
    public Payload payload;

    public SipClientState(String namespace, String name, String payload) {
        this.namespace = namespace;
        this.name = name;
        // Invalid JSON makes Gson throw here, so construction fails rather than leaving a partial
        // object.
        this.payload = GsonFactory.getGson().fromJson(payload, Payload.class);
    }
}
