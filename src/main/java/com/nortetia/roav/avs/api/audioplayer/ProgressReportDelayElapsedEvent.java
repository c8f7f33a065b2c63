package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports that the one-time progress report delay for this token has passed.
 */
public class ProgressReportDelayElapsedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public ProgressReportDelayElapsedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // The offset is where playback stood when the delay ran out, in milliseconds.
        return AVSRequestFactory.buildRequest("AudioPlayer", "ProgressReportDelayElapsed", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
