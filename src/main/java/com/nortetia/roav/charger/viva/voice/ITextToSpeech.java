package com.nortetia.roav.charger.viva.voice;

import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * TextToSpeech interface ,every target phone that get tts instance must implement this interface.
 */
interface ITextToSpeech {

    /**
     * Return codes follow TextToSpeech: SUCCESS is 0 and ERROR is -1.
     */
    boolean isSpeaking();

    int stop();

    int setSpeechRate(float speechRate);

    int setPitch(float pitch);

    int setLanguage(Locale loc);

    int setOnUtteranceProgressListener(UtteranceProgressListener listener);

    int speak(String text, int queueMode, HashMap<String, String> params);

    String getDefaultEngine();

    Set<Locale> getAvailableLanguages();

    void shutdown();
}
