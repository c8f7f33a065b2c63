package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports a pause of the stream with this token at the given millisecond offset.
 */
public class PlaybackPausedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public PlaybackPausedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Offset should be where playback halted, so a later resume can match it.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackPaused", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
