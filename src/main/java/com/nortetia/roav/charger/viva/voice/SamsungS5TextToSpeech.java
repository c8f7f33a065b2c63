package com.nortetia.roav.charger.viva.voice;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * samsung s5 TextToSpeech bug processing
 */
class SamsungS5TextToSpeech extends DefaultTextToSpeech {
    SamsungS5TextToSpeech(TextToSpeech textToSpeech) {
        super(textToSpeech);
    }

    /**
     * The language is never set and 0 (SUCCESS) is always reported, so speech goes ahead with the
     * engine's own language.
     */
    @Override
    public int setLanguage(Locale loc) {
        // nop
        return 0;// permit to speak
    }
}
