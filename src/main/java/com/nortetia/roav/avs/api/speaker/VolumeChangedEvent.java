package com.nortetia.roav.avs.api.speaker;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Same payload shape as MuteChangedEvent, differing only in the event name.
 */
public class VolumeChangedEvent extends RequestEvent {

    private long volume;
    private boolean muted;

    public VolumeChangedEvent(long volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest(
                "Speaker",
                "VolumeChanged",
                new Payload.Builder().put("volume", volume).put("muted",  muted).build());
    }
}
