package com.nortetia.roav.charger.viva.interaction.rm;

import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Forwards Nuance recording and processing phases, and speech output for speaker 2, to the state
 * invoker of engine 1.
 */
public class NuanceRecognizeStateInstaller implements InteractionInstaller, RecognizeManager.RecognizeStateInvokerRegistry {
    private RecognizeManager.RecognizeStateInvoker mInvoker;

    private NuanceManager.OnRecognitionResultListener mNuanceRecognitionListener = new NuanceManager.OnRecognitionResultListener() {
        @Override
        public void onStartedRecording() {
            if (mInvoker != null) {
                AVSLog.i("rm-nuance listen start");
                mInvoker.onListenStart();
            }
        }

        @Override
        public void onFinishedRecording() {
            if (mInvoker != null) {
                AVSLog.i("rm-nuance listen stop");
                mInvoker.onListenStop();
            }
        }

        @Override
        public void onStartedProcessing() {
            if (mInvoker != null) {
                AVSLog.i("rm-nuance think start");
                mInvoker.onThinkStart();
            }
        }

        @Override
        public void onFinishedProcessing() {
            if (mInvoker != null) {
                AVSLog.i("rm-nuance think stop");
                mInvoker.onThinkStop();
            }
        }

        @Override
        public void onRecognitionResult(RecognitionResult result) {

        }
    };

    private VoiceSpeakListener mVoiceSpeakListener = new VoiceSpeakCallback() {

        @Override
        public void onSpeakPrepare(Object now, int speaker) {
            // Only speaker 2 counts as Nuance speech; other speakers are ignored.
            if (mInvoker != null && speaker == 2) {
                AVSLog.i("rm-nuance speak start");
                mInvoker.onSpeakStart();
            }
        }

        @Override
        public void onSpeakStop(Object next, int speaker) {
            if (mInvoker != null && speaker == 2) {
                AVSLog.i("rm-nuance speak stop");
                mInvoker.onSpeakStop();
            }
        }
    };

    private RecognizeManager mRecognizeManager;
    private NuanceManager mNuanceManager;
    private VoiceSpeakManager mSpeakerManager;

    public NuanceRecognizeStateInstaller() {
        mRecognizeManager = RecognizeManager.getInstance();
        mNuanceManager = NuanceManager.getInstance();
        mSpeakerManager = VoiceSpeakManager.getInstance();
    }

    @Override
    public void install() {
        // Registering with engine 1 needs addEngine(1, ...) to have run first, otherwise a null
        // invoker is passed in.
        mRecognizeManager.registerStateInvoker(1, this);
        mNuanceManager.addOnRecognitionResultListener(mNuanceRecognitionListener);
        mSpeakerManager.registerSpeakListener(mVoiceSpeakListener);
    }

    @Override
    public void uninstall() {
        mRecognizeManager.unregisterStateInvoker(1, this);
        mNuanceManager.removeOnRecognitionResultListener(mNuanceRecognitionListener);
        mSpeakerManager.unregisterSpeakListener(mVoiceSpeakListener);
    }

    @Override
    public void register(RecognizeManager.RecognizeStateInvoker invoker) {
        mInvoker = invoker;
    }

    /**
     * Resets the held invoker so that callbacks receive closing states; this assumes register ran
     * first, since mInvoker is dereferenced.
     */
    @Override
    public void unregister(RecognizeManager.RecognizeStateInvoker invoker) {
        mInvoker.reset();
        mInvoker = null;
    }
}
