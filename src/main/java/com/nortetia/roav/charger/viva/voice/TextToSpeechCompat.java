package com.nortetia.roav.charger.viva.voice;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * The engine is created on a background thread. Any call before that thread assigns mTextToSpeech
 * throws NullPointerException.
 */
class TextToSpeechCompat implements ITextToSpeech {
    private ITextToSpeech mTextToSpeech;

    TextToSpeechCompat(Context context, final OnInitCallback callback) {
        Thread updateThread = new Thread(() -> {
            mTextToSpeech = TextToSpeechFactory.create(context, new AsyncThreadInitListener(callback));
        });
        updateThread.start();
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
    public int setSpeechRate(float v) {
        return mTextToSpeech.setSpeechRate(v);
    }

    @Override
    public int setPitch(float v) {
        return mTextToSpeech.setPitch(v);
    }

    @Override
    public int setLanguage(Locale loc) {
        return mTextToSpeech.setLanguage(loc);
    }

    @Override
    public int setOnUtteranceProgressListener(UtteranceProgressListener mUtteranceProgressListener) {
        return mTextToSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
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
        return mTextToSpeech.getAvailableLanguages();
    }

    @Override
    public void shutdown() {
        mTextToSpeech.shutdown();
    }

    ITextToSpeech getTextToSpeech() {
        return mTextToSpeech;
    }


    private class AsyncThreadInitListener implements TextToSpeech.OnInitListener {
        private OnInitCallback callback;

        private AsyncThreadInitListener(OnInitCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onInit(final int i) {
            // onInit is passed on from a new thread, so the callback never runs on the thread the
            // engine used to deliver it.
            Thread callbackThread = new Thread(() -> {
                callback.onInit(TextToSpeechCompat.this, i);
            });
            callbackThread.start();
        }
    }

    public interface OnInitCallback {
        void onInit(TextToSpeechCompat textToSpeech, int state);
    }
}
