package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * alert enters foreground.
 */
public class AlertEnteredForegroundEvent extends RequestEvent {

    private final String payloadToken;

    public AlertEnteredForegroundEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {

        // Reports to the server that the alert with this token came to the foreground.
        return AVSRequestFactory.buildRequest("Alerts", "AlertEnteredForeground",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
