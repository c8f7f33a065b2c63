package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that the stream with this token stopped at the given millisecond offset.
 */
public class PlaybackStoppedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackStoppedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Token and offset are sent unchanged; a null token is passed through.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackStopped", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
