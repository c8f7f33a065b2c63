package com.nortetia.roav.avs.api.playbackcontroller;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;

/**
 * Carries no payload; only the current AVSContext is sent.
 */
public class PauseCommandIssuedEvent extends RequestEvent {
    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest("PlaybackController", "PauseCommandIssued", null, null, AVSContext.get());
    }
}
