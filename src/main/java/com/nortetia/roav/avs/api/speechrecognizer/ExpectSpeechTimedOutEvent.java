package com.nortetia.roav.avs.api.speechrecognizer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;

/**
 * Reports that no speech arrived within an ExpectSpeech timeout; it carries no payload.
 */
public class ExpectSpeechTimedOutEvent extends RequestEvent {

    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest("SpeechRecognizer", "ExpectSpeechTimedOut",
                null);
    }

}
