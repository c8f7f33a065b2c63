package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * Reports one tick of the repeating progress interval for the stream with this token.
 */
public class ProgressReportIntervalElapsedEvent extends RequestEvent {

    private String token;
    private long offsetInMilliseconds;

    public ProgressReportIntervalElapsedEvent(String token, long offsetInMilliseconds) {
        this.token = token;
        this.offsetInMilliseconds = offsetInMilliseconds;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Sent once per interval, each time with the current offset in milliseconds.
        return AVSRequestFactory.buildRequest("AudioPlayer", "ProgressReportIntervalElapsed", new Payload.Builder()
                .put("token", this.token)
                .put("offsetInMilliseconds", this.offsetInMilliseconds)
                .build());
    }
}
