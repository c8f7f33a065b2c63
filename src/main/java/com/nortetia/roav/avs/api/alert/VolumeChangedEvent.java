package com.nortetia.roav.avs.api.alert;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Volume changed
 */
public class VolumeChangedEvent extends RequestEvent {

    private long volume;

    public VolumeChangedEvent(long volume) {
        this.volume = volume;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Reports the resulting absolute alert volume to the server.
        return AVSRequestFactory.buildRequest("Alerts", "VolumeChanged",
                new Payload.Builder().put("volume", volume)
                        .build());
    }
}
