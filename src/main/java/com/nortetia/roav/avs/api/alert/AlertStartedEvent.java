package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Alert started.
 */
public class AlertStartedEvent extends RequestEvent {

    private final String payloadToken;

    public AlertStartedEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Tells the server the alert with this token began sounding.
        return AVSRequestFactory.buildRequest("Alerts", "AlertStarted",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
    
}
