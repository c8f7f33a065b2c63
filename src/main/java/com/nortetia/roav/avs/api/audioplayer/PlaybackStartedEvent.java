package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that the stream with this token began playing at the given offset.
 */
public class PlaybackStartedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackStartedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // An offset of 0 means playback started from the beginning of the stream.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackStarted", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
