package com.nortetia.roav.charger.viva.voice;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.nortetia.roav.avs.log.AVSLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * System Default Init TextToSpeech
 */
class DefaultTextToSpeech implements ITextToSpeech {
    /**
     * Thin pass-through to the platform engine; subclasses override only the calls their engine
     * gets wrong.
     */
    private TextToSpeech mTextToSpeech;

    DefaultTextToSpeech(TextToSpeech textToSpeech) {
        mTextToSpeech = textToSpeech;
    }

    @Override
    public boolean isSpeaking() {
        return mTextToSpeech.isSpeaking();
    }

    @Override
    public int stop() {
        return mTextToSpeech.stop();
    }

    @Override
    public int setSpeechRate(float speechRate) {
        return mTextToSpeech.setSpeechRate(speechRate);
    }

    @Override
    public int setPitch(float pitch) {
        return mTextToSpeech.setPitch(pitch);
    }

    @Override
    public int setLanguage(Locale loc) {
        // Some engines throw from setLanguage; -1 is returned then, the same as
        // TextToSpeech.ERROR.
        try{
            return mTextToSpeech.setLanguage(loc);
        }catch (Exception e){
            AVSLog.wtf(e);
        }
        return -1;
    }

    @Override
    public int setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        return mTextToSpeech.setOnUtteranceProgressListener(listener);
    }

    @Override
    public int speak(String text, int queueMode, HashMap<String, String> params) {
        return mTextToSpeech.speak(text, queueMode, params);
    }

    @Override
    public String getDefaultEngine() {
        return mTextToSpeech.getDefaultEngine();
    }

    @Override
    public Set<Locale> getAvailableLanguages() {
        // This returns null when the engine throws, so callers must handle null.
        Set<Locale> availableLanguages = null;
        try {
            availableLanguages = mTextToSpeech.getAvailableLanguages();
        } catch (Exception e) {

        }
        return availableLanguages;
    }

    @Override
    public void shutdown() {
        mTextToSpeech.shutdown();
    }
}
