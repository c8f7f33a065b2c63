package com.nortetia.roav.charger.viva.voice;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

final class TextToSpeechFactory {
    /**
     * Order matters. An installed Google engine wins; otherwise the S5 model check runs before the
     * default-engine lookup.
     */
    static ITextToSpeech create(Context context, TextToSpeech.OnInitListener listener) {
        if (GoogleTextToSpeech.isInstalled(context)) {
            return new GoogleTextToSpeech(new TextToSpeech(context, listener, GoogleTextToSpeech.ENGINE_NAME));
        }
        TextToSpeech androidTextToSpeech = new TextToSpeech(context, listener);
        // SM-G900 models are the Samsung Galaxy S5
        if(Build.MODEL.startsWith("SM-G900")){
            return new SamsungS5TextToSpeech(androidTextToSpeech);
        }
        String defaultEngine = androidTextToSpeech.getDefaultEngine();
        // With no default engine reported, the plain wrapper is used.
        if (TextUtils.isEmpty(defaultEngine)) {
            return new DefaultTextToSpeech(androidTextToSpeech);
        }
        if (defaultEngine.equals(QikuTextToSpeech.ENGINE_NAME)) {
            return new QikuTextToSpeech(androidTextToSpeech);
        }
        return new DefaultTextToSpeech(androidTextToSpeech);
    }
}
