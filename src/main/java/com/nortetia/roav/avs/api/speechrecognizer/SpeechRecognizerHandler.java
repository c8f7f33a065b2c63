package com.nortetia.roav.avs.api.speechrecognizer;

import com.google.gson.Gson;
import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;
import com.nortetia.roav.avs.util.GsonFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SpeechRecognizerHandler implements DirectiveHandler {
    private static final String DIRECTIVE_EXPECTSPEECH = "ExpectSpeech";
    private static final String DIRECTIVE_STOPCAPTURE = "StopCapture";

    private Gson mGson = GsonFactory.getGson();

    /**
     * Unknown names, or an ExpectSpeech payload that is null or parses to null, are reported as an
     * exception event.
     */
    @Override
    public void handle(String name, Map<String, Object> payload) {
        if (DIRECTIVE_EXPECTSPEECH.equals(name)) {
            if (payload != null) {
                // Round-trips the map through JSON so Gson can bind it to the directive's fields.
                ExpectSpeechDirective expectSpeechDirective = mGson.fromJson(
                        mGson.toJson(payload), ExpectSpeechDirective.class);
                if (expectSpeechDirective != null) {
                    EventBus.getDefault().post(expectSpeechDirective);
                    return;
                }
            }
        } else if (DIRECTIVE_STOPCAPTURE.equals(name)) {
            EventBus.getDefault().post(new StopCaptureDirective());
            return;
        }
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(name));
    }
}
