package com.nortetia.roav.avs.api.speechrecognizer;

import com.nortetia.roav.avs.api.Directive;
import com.nortetia.roav.avs.data.Initiator;

/**
 * Populated by Gson from the ExpectSpeech payload, so field names must match the payload keys.
 */
public class ExpectSpeechDirective extends Directive {
    public long timeoutInMilliseconds;
    public Initiator initiator;

    public ExpectSpeechDirective(long timeoutInMilliseconds, Initiator initiator) {
        this.timeoutInMilliseconds = timeoutInMilliseconds;
        this.initiator = initiator;
    }
}
