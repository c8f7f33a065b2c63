package com.nortetia.roav.avs.api.comms;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;
import com.nortetia.roav.avs.util.GsonFactory;

/**
 * Outgoing event whose namespace and name come from the caller; the payload JSON string is parsed
 * once, at construction.
 */
public class SipClientEvent extends RequestEvent {

    private String namespace;
    private String name;
    private Payload payload;

    /**
     * @param namespace Namespace of the object
     * @param name name of the object
     * @param payload Payload for the object
     */
    public SipClientEvent(String namespace, String name, String payload) {
        this.namespace = namespace;
        this.name = name;
        // Malformed JSON throws here, in the constructor, not when the request is built.
        this.payload = GsonFactory.getGson().fromJson(payload, Payload.class);
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest(namespace, name, payload);
    }
}
