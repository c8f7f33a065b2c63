package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;
import com.nortetia.roav.avs.data.PlaybackState;

/**
 * Reports a failed stream with its token, the player state at failure and the error.
 */
public class PlaybackFailedEvent extends RequestEvent {

    private String token;
    private PlaybackState currentPlaybackState;
    private com.nortetia.roav.avs.data.Error error;

    public PlaybackFailedEvent(String token, PlaybackState currentPlaybackState, com.nortetia.roav.avs.data.Error error) {
        this.token = token;
        this.currentPlaybackState = currentPlaybackState;
        this.error = error;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Fields go into the payload unchanged, so a null token or state is passed on as is.
        return AVSRequestFactory.buildRequest("AudioPlayer", "PlaybackFailed", new Payload.Builder()
                .put("token", this.token)
                .put("currentPlaybackState", this.currentPlaybackState)
                .put("error", this.error).build());
    }
}
