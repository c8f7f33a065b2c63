package com.nortetia.roav.avs.api.speechrecognizer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.AsrProfile;
import com.nortetia.roav.avs.data.Initiator;
import com.nortetia.roav.avs.data.Payload;
import com.nortetia.roav.avs.data.WakeWordIndices;
import com.nortetia.roav.avs.net.request.ExtraRequestBody;
import com.nortetia.roav.avs.net.request.StreamDataRequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSink;

public abstract class SpeechRecognizerEvent extends RequestEvent {
    private AsrProfile mAsrProfile;
    private Initiator mInitiator;

    public SpeechRecognizerEvent(AsrProfile asrProfile, Initiator initiator) {
        mAsrProfile = asrProfile;
        mInitiator = initiator;
    }

    /**
     * Builds the Recognize event with a fresh dialog request id and the speech context.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        // Drop dialogRequestId when starting a new recognition request
        AVSRequestFactory.DialogRequestIdFactory.drop();

        Payload.Builder builder = new Payload.Builder()
                .put("format", "AUDIO_L16_RATE_16000_CHANNELS_1")
                .put("profile", mAsrProfile);
        // The initiator is sent only when it has a payload or valid wake-word indices; a bare type
        // alone is omitted.
        if (mInitiator != null) {
            Map<String, Object> map;
            boolean hasInitiator = false;
            map = new HashMap<String, Object>(2);
            map.put("type", mInitiator.type);
            if (mInitiator.payload != null) {
                map.put("payload", mInitiator.payload);
                hasInitiator = true;
            } else if (mInitiator.startIndexInSamples != 0 && mInitiator.endIndexInSamples != 0 &&
                    mInitiator.endIndexInSamples > mInitiator.startIndexInSamples) {
                // Init Payload according to wakeWord
                Payload payload = new Payload.Builder()
                        .put("wakeWordIndices", new WakeWordIndices(mInitiator.startIndexInSamples,
                                mInitiator.endIndexInSamples)).build();
                map.put("payload", payload);
                hasInitiator = true;
            }

            if (hasInitiator) builder.put("initiator", map);
        }
        return AVSRequestFactory.buildRequest("SpeechRecognizer", "Recognize",
                AVSRequestFactory.DialogRequestIdFactory.getCurDialogRequestId(), builder.build(),
                AVSContext.getSpeechContext());
    }

    /**
     * The audio part is streamed lazily: write is called only when the request body is sent.
     */
    @Override
    protected ExtraRequestBody extraRequestBody() {
        return new ExtraRequestBody("audio", "speech.wav", new StreamDataRequestBody() {
            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                SpeechRecognizerEvent.this.write(sink);
            }
        });
    }

    @Override
    protected String tag() {
        return SpeechRecognizerEvent.class.getSimpleName();
    }

    /**
     * Subclasses write raw 16 kHz mono 16-bit PCM, matching the format declared in the payload.
     */
    public abstract void write(BufferedSink sink) throws IOException;

}
