package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Alert enters background.
 */
public class AlertEnteredBackgroundEvent extends RequestEvent {

    private final String payloadToken;

    public AlertEnteredBackgroundEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Reports to the server that the alert with this token moved to the background.
        return AVSRequestFactory.buildRequest("Alerts", "AlertEnteredBackground",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
