package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that paused playback of this token continued from the given offset.
 */
public class PlaybackResumedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackResumedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Offset in milliseconds, for example 5000 when resuming five seconds in.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackResumed", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
