package com.nortetia.roav.charger.viva.voice;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * QiKu TextToSpeech bug processing
 *
 * <pre>
 *     QiKu TextToSpeech bug unable to callback status,
 *     so completion is estimated from the word count.
 * </pre>
 */
class QikuTextToSpeech extends DefaultTextToSpeech {
    /**
     * Used when this package is the system default engine; it does not report progress, so
     * completion is timed.
     */
    static final String ENGINE_NAME = "com.qiku.speech";
    private static final int PER_WORD_DURATION = 800;
    private UtteranceProgressListener mUtteranceProgressListener;
    private Timer mProgressTimer;
    private String mUtteranceId;
    private boolean isInSpeaking;

    QikuTextToSpeech(TextToSpeech textToSpeech) {
        super(textToSpeech);
    }

    @Override
    public int setOnUtteranceProgressListener(UtteranceProgressListener listener) {
        mUtteranceProgressListener = listener;
        return super.setOnUtteranceProgressListener(listener);
    }

    @Override
    public int speak(String text, int queueMode, final HashMap<String, String> params) {
        cancelProgressTimer();
        // The estimate is 800 ms per space-separated word, so a five-word text gives 4000 ms.
        long duration = text.split(" ").length * PER_WORD_DURATION;
        // Params must hold an utterance id. If it is missing, the timer's equals call throws on
        // null.
        mUtteranceId = params.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
        mProgressTimer = new Timer();
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A later speak call replaces mUtteranceId, so a stale timer sees a mismatch and
                // stays silent.
                if (!mUtteranceId.equals(params.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID))) {
                    this.cancel();
                    return;
                }
                // The timer is the only thing that clears the speaking flag apart from stop, so
                // isSpeaking depends on the estimate.
                isInSpeaking = false;
                if (mUtteranceProgressListener != null) {
                    mUtteranceProgressListener.onDone(mUtteranceId);
                }
            }
        }, duration);
        // The flag is set before the real speak call, so isSpeaking is true even if the engine
        // rejects the text.
        isInSpeaking = true;
        return super.speak(text, queueMode, params);
    }

    @Override
    public boolean isSpeaking() {
        return isInSpeaking;
    }

    @Override
    public void shutdown() {
        cancelProgressTimer();
        super.shutdown();
    }

    @Override
    public int stop() {
        isInSpeaking = false;
        cancelProgressTimer();
        return super.stop();
    }

    /**
     * Synchronized because speak, stop and shutdown may run on different threads.
     */
    private synchronized void cancelProgressTimer(){
        if(  mProgressTimer != null ) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }
}
