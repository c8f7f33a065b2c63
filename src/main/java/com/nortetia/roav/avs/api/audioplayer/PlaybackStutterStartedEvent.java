package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that playback of this token stalled, at the given millisecond offset.
 */
public class PlaybackStutterStartedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackStutterStartedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Sent when the stall begins; a matching stutter finished event carries its duration.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackStutterStarted", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
