package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;

/**
 * Confirms a queue clear; it names no stream, so it carries no payload.
 */
public class PlaybackQueueClearedEvent extends RequestEvent {

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // A null payload is handed to the factory rather than an empty one.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackQueueCleared", null);
    }
}
