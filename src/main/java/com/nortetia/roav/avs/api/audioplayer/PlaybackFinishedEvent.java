package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that the stream with this token played to its end, at the given offset.
 */
public class PlaybackFinishedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackFinishedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // The offset is a long in milliseconds, for example 183000 for three minutes three
        // seconds.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackFinished", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
