package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports volume and mute state together even when only mute changed.
 */
public class MuteChangedEvent extends RequestEvent {

    private long volume;
    private boolean muted;

    public MuteChangedEvent(long volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest(
                "Speaker",
                "MuteChanged",
                new Payload.Builder().put("volume", volume).put("muted",  muted).build());
    }
}
