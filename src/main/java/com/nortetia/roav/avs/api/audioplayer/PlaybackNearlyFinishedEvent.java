package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Tells the service the current stream is near its end so a next item can be sent.
 */
public class PlaybackNearlyFinishedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackNearlyFinishedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Token and offset identify which stream and where; both are sent unchanged.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackNearlyFinished", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
