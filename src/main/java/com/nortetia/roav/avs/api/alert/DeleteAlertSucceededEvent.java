package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * delete an alert succeeded.
 */
public class DeleteAlertSucceededEvent extends RequestEvent {

    private final String payloadToken;

    public DeleteAlertSucceededEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Confirms to the server that the alert with this token was deleted.
        return AVSRequestFactory.buildRequest("Alerts", "DeleteAlertSucceeded",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
