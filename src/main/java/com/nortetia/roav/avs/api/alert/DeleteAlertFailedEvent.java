package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * fail to delete an alert.
 */
public class DeleteAlertFailedEvent extends RequestEvent {

    private final String payloadToken;

    public DeleteAlertFailedEvent(String token) {
        this.payloadToken = token;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Reports to the server that deleting the alert with this token did not succeed.
        return AVSRequestFactory.buildRequest("Alerts", "DeleteAlertFailed",
                new Payload.Builder().put("token", payloadToken)
                        .build());
    }
}
