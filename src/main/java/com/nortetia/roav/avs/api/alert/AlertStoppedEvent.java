package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Alert stopped.
 */
public class AlertStoppedEvent extends RequestEvent {

    private final String payloadToken;

    public AlertStoppedEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Tells the server the alert with this token stopped sounding.
        return AVSRequestFactory.buildRequest("Alerts", "AlertStopped",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
