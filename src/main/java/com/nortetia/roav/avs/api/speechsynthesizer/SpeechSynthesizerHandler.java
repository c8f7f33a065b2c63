package com.nortetia.roav.avs.api.speechsynthesizer;

import android.text.TextUtils;

import com.nortetia.roav.avs.api.DirectiveHandler;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SpeechSynthesizerHandler implements DirectiveHandler {

    private static final String DIRECTIVE_SPEAK = "Speak";

    /**
     * Speak needs both a non-empty token and url; otherwise the directive is reported as an
     * exception.
     */
    @Override
    public void handle(String name, Map<String, Object> payload) {
        if (DIRECTIVE_SPEAK.equals(name) && payload != null) {
            // A non-string value here throws ClassCastException rather than falling through.
            String token = (String) payload.get("token");
            String url = (String) payload.get("url");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(url)) {
                SpeakDirective speakDirective = new SpeakDirective(token, url);
                EventBus.getDefault().post(speakDirective);
                return;
            }
        }
        EventBus.getDefault().post(ExceptionEncounteredEvent.create(name));
    }
}
