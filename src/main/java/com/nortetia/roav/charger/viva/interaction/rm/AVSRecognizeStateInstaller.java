package com.nortetia.roav.charger.viva.interaction.rm;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.controller.AVSRecognizeListener;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakCallback;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Bridges AVS recognizer, player and voice-speak callbacks into listen/think/speak/alert/play
 * state calls on whichever invoker RecognizeManager registered; every callback is dropped while no
 * invoker is registered.
 */
public class AVSRecognizeStateInstaller implements InteractionInstaller, RecognizeManager.RecognizeStateInvokerRegistry {
    private RecognizeManager mRecognizeManager;
    private AVSManager mAVSManager;
    private VoiceSpeakManager mSpeakerManager;
    private RecognizeManager.RecognizeStateInvoker mInvoker;

    /**
     * Id of the latest started recognition; stop/success/error/cancel events for any other session
     * are ignored.
     */
    private String mSessionId;

    public AVSRecognizeStateInstaller() {
        mRecognizeManager = RecognizeManager.getInstance();
        mAVSManager = AVSManager.getInstance();
        // Created before install so the recognize callbacks can arm timers; timers only run once
        // register has started the watchdog thread.
        mStateWatchDog = new StateWatchDog();
        mSpeakerManager = VoiceSpeakManager.getInstance();
    }

    private AVSRecognizeListener mAVSRecognizeListener = new AVSRecognizeCallback(){
        @Override
        public void onRecognizeStart(String sessionId) {
            // Stored even with no invoker, so later events for this session still match once an
            // invoker is present.
            mSessionId = sessionId;
            if (mInvoker != null) {
                AVSLog.i("rm-avs listen start");
                mInvoker.onListenStart();

                // Arms a 45 s timeout that forces listen stop and a think start/stop pair if no
                // matching stop arrives.
                mStateWatchDog.watchListening();
            }
        }

        @Override
        public void onRecognizeStop(String sessionId) {
            // A late stop from an older session must not end the current listen.
            if(TextUtils.equals(sessionId, mSessionId)){
                if (mInvoker != null) {
                    AVSLog.i("rm-avs listen stop");
                    mInvoker.onListenStop();
                    mStateWatchDog.unwatchListening();

                    // Listen stop always flows straight into think start, so the invoker sees
                    // listen then think with no gap.
                    AVSLog.i("rm-avs think start");
                    mInvoker.onThinkStart();
                    // Arms a 30 s timeout that forces think stop if no success, error or cancel
                    // arrives.
                    mStateWatchDog.watchThinking();
                }
            }
        }

        @Override
        public void onRecognizeSuccess(String sessionId) {
            if(TextUtils.equals(sessionId, mSessionId)){
                if (mInvoker != null) {
                    AVSLog.i("rm-avs think stop");
                    mInvoker.onThinkStop();
                    mStateWatchDog.unwatchThinking();
                }
            }
        }

        @Override
        public void onRecognizeError(String sessionId, int errorCode) {
            // Error and cancel end thinking the same way success does, so the invoker always gets
            // one think stop.
            if(TextUtils.equals(sessionId, mSessionId)){
                if (mInvoker != null) {
                    AVSLog.i("rm-avs think stop");
                    mInvoker.onThinkStop();
                    mStateWatchDog.unwatchThinking();
                }
            }
        }

        @Override
        public void onRecognizeCancel(String sessionId) {
            if(TextUtils.equals(sessionId, mSessionId)){
                if (mInvoker != null) {
                    AVSLog.i("rm-avs think stop");
                    mInvoker.onThinkStop();
                    mStateWatchDog.unwatchThinking();
                }
            }
        }

    };

    private AVSPlayerListener mSpeakPlayerListener = new AVSPlayerCallback(){
        @Override
        public void onPlayPrepare(String sourceId, long trackOffset, Object userData) {
            if(mInvoker != null){
                AVSLog.i("rm-avs speak start");
                mInvoker.onSpeakStart();
            }
        }

        @Override
        public void onPlayStop(String sourceId, boolean manual, boolean playEnd, Object userData) {
            // Only a natural end reports speak stop; a stop with playEnd false sends nothing.
            if(playEnd){
                if(mInvoker != null){
                    AVSLog.i("rm-avs speak stop");
                    mInvoker.onSpeakStop();
                }
            }
        }

        @Override
        public void onPlayPause(String sourceId, Object userData) {
            // Pause is reported as a stop and resume as a new start, so speaking state matches
            // what is audible.
            if(mInvoker != null){
                AVSLog.i("rm-avs speak stop");
                mInvoker.onSpeakStop();
            }
        }

        @Override
        public void onPlayResume(String sourceId, Object userData) {
            if(mInvoker != null){
                AVSLog.i("rm-avs speak start");
                mInvoker.onSpeakStart();
            }
        }
    };

    private AVSPlayerListener mAlertPlayerListener = new AVSPlayerCallback(){
        @Override
        public void onPlayPrepare(String sourceId, long trackOffset, Object userData) {
            if(mInvoker != null){
                mInvoker.onAlertStart();
            }
        }

        @Override
        public void onPlayStop(String sourceId, boolean manual, boolean playEnd, Object userData) {
            if(playEnd){
                if(mInvoker != null){
                    mInvoker.onAlertStop();
                }
            }
        }

        @Override
        public void onPlayPause(String sourceId, Object userData) {
            if(mInvoker != null){
                mInvoker.onAlertStop();
            }
        }

        @Override
        public void onPlayResume(String sourceId, Object userData) {
            if(mInvoker != null){
                mInvoker.onAlertStart();
            }
        }
    };

    private AVSPlayerListener mMusicPlayerListener = new AVSPlayerCallback(){
        @Override
        public void onPlayPrepare(String sourceId, long trackOffset, Object userData) {
            if(mInvoker != null){
                mInvoker.onPlayStart();
            }
        }

        @Override
        public void onPlayStop(String sourceId, boolean manual, boolean playEnd, Object userData) {
            if(playEnd){
                if(mInvoker != null){
                    mInvoker.onPlayStop();
                }
            }
        }

        @Override
        public void onPlayPause(String sourceId, Object userData) {
            if(mInvoker != null){
                mInvoker.onPlayStop();
            }
        }

        @Override
        public void onPlayResume(String sourceId, Object userData) {
            if(mInvoker != null){
                mInvoker.onPlayStart();
            }
        }
    };

    private VoiceSpeakListener mVoiceSpeakListener = new VoiceSpeakCallback(){
        @Override
        public void onSpeakPrepare(Object userData, int speakType) {
            // Only speak type 1 is forwarded; other types of voice-speak output do not change
            // state.
            if(mInvoker != null && speakType == 1){
                mInvoker.onSpeakStart();
            }
        }

        @Override
        public void onSpeakStop(Object userData, int speakType) {
            if(mInvoker != null && speakType == 1){
                mInvoker.onSpeakStop();
            }
        }
    };

    @Override
    public void install() {
        // 0: AVS recognize type
        mRecognizeManager.registerStateInvoker(0, this);
        mAVSManager.registerRecognizeListener(mAVSRecognizeListener);
        mAVSManager.registerSpeechPlayerListener(mSpeakPlayerListener);
        mAVSManager.registerAlertPlayerListener(mAlertPlayerListener);
        mAVSManager.registerMusicPlayerListener(mMusicPlayerListener);
        mSpeakerManager.registerSpeakListener(mVoiceSpeakListener);
    }

    @Override
    public void uninstall() {
        mRecognizeManager.unregisterStateInvoker(0, this);
        mAVSManager.unregisterRecognizeListener(mAVSRecognizeListener);
        mAVSManager.unregisterSpeechPlayerListener(mSpeakPlayerListener);
        mAVSManager.unregisterAlertPlayerListener(mAlertPlayerListener);
        mAVSManager.unregisterMusicPlayerListener(mMusicPlayerListener);
        mSpeakerManager.unregisterSpeakListener(mVoiceSpeakListener);
    }


    @Override
    public void register(RecognizeManager.RecognizeStateInvoker recognizeStateInvoker) {
        mInvoker = recognizeStateInvoker;
        mStateWatchDog.start(recognizeStateInvoker);
    }

    @Override
    public void unregister(RecognizeManager.RecognizeStateInvoker recognizeStateInvoker) {
        // Assumes register was called first; with no invoker this throws before the watchdog is
        // stopped.
        mInvoker.reset();
        mInvoker = null;
        mStateWatchDog.stop();
    }


    private StateWatchDog mStateWatchDog;
    /**
     * Timeouts that close listening or thinking when the recognizer never reports an end, so the
     * invoker cannot stay stuck in either state.
     */
    private static class StateWatchDog {
        private static final int LISTENING_WATCH_TIME = 45 * 1000;
        private static final int THINKING_WATCH_TIME = 30 * 1000;
        private HandlerThread mHandleThread;
        private Handler mHandler;
        private RecognizeManager.RecognizeStateInvoker mInvoker;

        private void start(RecognizeManager.RecognizeStateInvoker recognizeStateInvoker) {
            mInvoker = recognizeStateInvoker;
            mHandleThread = new HandlerThread("AVS-StateWatchDog"){
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // The handler is assigned on the new thread, so watch calls made right after
                    // start may see null and skip arming a timer.
                    StateWatchDog.this.mHandler = new Handler(getLooper());
                }
            };
            mHandleThread.start();
        }

        private void stop() {
            // Pending timeouts are dropped before quitting so none fire against an invoker that
            // has already been removed.
            mHandler.removeCallbacksAndMessages(null);
            mHandleThread.quit();
        }

        private Runnable mListeningHitTask = () -> {
            AVSLog.e("avs state watchdog hit listening!");
            if (mInvoker != null) {
                mInvoker.onListenStop();
                // Completes the normal listen, think start, think stop order so the invoker's
                // state returns to idle.
                mInvoker.onThinkStart();
                mInvoker.onThinkStop();
            }
        };

        private void watchListening() {
            if (mHandler != null) {
                // Each start posts another copy; removeCallbacks clears all pending copies of this
                // task.
                mHandler.postDelayed(mListeningHitTask, LISTENING_WATCH_TIME);
            }
        }

        private void unwatchListening() {
            if (mHandler != null) {
                mHandler.removeCallbacks(mListeningHitTask);
            }
        }

        private Runnable mThinkingHitTask = () -> {
            AVSLog.e("avs state watchdog hit thinking!");
            if (mInvoker != null) {
                mInvoker.onThinkStop();
            }
        };

        private void watchThinking() {
            if (mHandler != null) {
                mHandler.postDelayed(mThinkingHitTask, THINKING_WATCH_TIME);
            }
        }

        private void unwatchThinking() {
            if (mHandler != null) {
                mHandler.removeCallbacks(mThinkingHitTask);
            }
        }
    }
}
