package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Set an alert succeeded.
 */
public class SetAlertSucceededEvent extends RequestEvent {

    private final String payloadToken;

    public SetAlertSucceededEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Confirms to the server that the alert with this token was set.
        return AVSRequestFactory.buildRequest("Alerts", "SetAlertSucceeded",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
