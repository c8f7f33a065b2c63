package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports the end of a stall in playback, with where it happened and how long it lasted.
 */
public class PlaybackStutterFinishedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;
    private long stutterDurationInMilliseconds;

    public PlaybackStutterFinishedEvent(String token, long offsetInMilliseconds,
                                        long stutterDurationInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
        this.stutterDurationInMilliseconds = stutterDurationInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Both values are milliseconds; a stall starting at 60000 lasting 1500 gives offset 60000
        // and duration 1500.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackStutterFinished", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .put("stutterDurationInMilliseconds", this.stutterDurationInMilliseconds)
                .build());
    }
}
