package com.nortetia.roav.avs.api.audioplayer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

import java.util.Map;

/**
 * Reports metadata pulled from the stream with this token.
 */
public class StreamMetadataExtractedEvent extends RequestEvent {

    private String token;
    private Map<String, Object> metadata;

    public StreamMetadataExtractedEvent(String token, Map<String, Object> metadata) {
        this.token = token;
        this.metadata = metadata;
    }

    @Override
    protected AVSRequestBody buildAVSRequest() {
        // The metadata map is placed in the payload as given, with no filtering of keys.
        return AVSRequestFactory.buildRequest("AudioPlayer", "StreamMetadataExtracted", new Payload.Builder()
                .put("token", this.token)
                .put("metadata", this.metadata)
                .build());
    }
}
