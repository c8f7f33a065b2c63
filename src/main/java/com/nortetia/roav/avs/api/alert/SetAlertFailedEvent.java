package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Set an alert failed.
 */
public class SetAlertFailedEvent extends RequestEvent {

    private final String payloadToken;

    public SetAlertFailedEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Reports to the server that the alert with this token could not be set.
        return AVSRequestFactory.buildRequest("Alerts", "SetAlertFailed",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
