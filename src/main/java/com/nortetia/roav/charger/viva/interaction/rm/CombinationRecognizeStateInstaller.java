package com.nortetia.roav.charger.viva.interaction.rm;

import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.interaction.event.EnterRecognizeContextEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Merges state from the AVS engine (type 0) and the Nuance engine (type 1) into one listen/think
 * sequence for invoker type 2.
 */
public class CombinationRecognizeStateInstaller implements InteractionInstaller, RecognizeManager.RecognizeStateInvokerRegistry {

    private RecognizeManager mRecognizeManager;
    private RecognizeManager.RecognizeStateInvoker mInvoker;

    private boolean inAVSListening;
    private boolean inAVSThinking;
    private boolean inNuanceListening;
    private boolean inNuanceThinking;

    private boolean isAVSWorking;
    private boolean isNuanceWorking;

    /**
     * Set when another recognize context takes over; later listen and think stops are then ignored
     * until a new start.
     */
    private boolean isArbitrated;   // 是否被抢断

    private int mState;
    private static final int STATE_NONE = 0;
    private static final int STATE_LISTENING = 1;
    private static final int STATE_THINKING = 2;

    public CombinationRecognizeStateInstaller() {
        mRecognizeManager = RecognizeManager.getInstance();
    }

    private RecognizeManager.RecognizeEngineUseCallback mEngineUseCallback = new RecognizeManager.RecognizeEngineUseCallback() {
        @Override
        public void onPrepare(int i) {

        }

        @Override
        public void onStart(int i) {
            // The takeover flag and merged state reset only when nothing is recognizing, so a
            // fresh round starts clean.
            if (!mRecognizeManager.isAnyRecognizing()) {
                isArbitrated = false;
                mState = STATE_NONE;
            }
        }
    };

    // recognize type 0: AVS
    private RecognizeManager.RecognizeStateCallback mAVSStateCallback = state -> {
        if (mInvoker == null) {
            return;
        }
        invokeState(0, state);
    };

    // recognize type 1: Nuance
    private RecognizeManager.RecognizeStateCallback mNuanceStateCallback = state -> {
        if (mInvoker == null) {
            return;
        }
        invokeState(1, state);
    };

    @Override
    public void install() {
        EventBus.getDefault().register(this);

        mRecognizeManager.registerStateInvoker(2, this);
        mRecognizeManager.listen(0, mAVSStateCallback);
        mRecognizeManager.listen(1, mNuanceStateCallback);
        mRecognizeManager.registerEngineUseCallback(mEngineUseCallback);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);

        mRecognizeManager.unregisterStateInvoker(2, this);
        mRecognizeManager.unlisten(0, mAVSStateCallback);
        mRecognizeManager.unlisten(1, mNuanceStateCallback);
        mRecognizeManager.unregisterEngineUseCallback(mEngineUseCallback);
    }

    @Override
    public void register(RecognizeManager.RecognizeStateInvoker recognizeStateInvoker) {
        mInvoker = recognizeStateInvoker;
    }

    @Override
    public void unregister(RecognizeManager.RecognizeStateInvoker recognizeStateInvoker) {
        mInvoker = null;
    }

    private void invokeState(int type, int state) {
        if (mInvoker == null) {
            return;
        }
        switch (state) {
            // listen start
            case 1:
                // Listen start is reported only for the first engine to begin listening; the
                // second joining adds no event.
                if (!inAVSListening && !inNuanceListening) {
                    mInvoker.onListenStart();
                    mState = STATE_LISTENING;
                }
                if (type == 0) {
                    inAVSListening = true;
                    isAVSWorking = true;
                }
                if (type == 1) {
                    inNuanceListening = true;
                    isNuanceWorking = true;
                }
                break;

            // listen stop
            case 2:
                // After a takeover the sequence was already closed in call, so late stops must not
                // close it again.
                if (isArbitrated) {
                    return;
                }
                if (type == 0) {
                    inAVSListening = false;
                }
                if (type == 1) {
                    inNuanceListening = false;
                }
                // Moves to thinking only when both engines have stopped listening; both working
                // engines are then marked as thinking.
                if (!inAVSListening && !inNuanceListening && mState == STATE_LISTENING) {
                    mInvoker.onListenStop();
                    mInvoker.onThinkStart();
                    mState = STATE_THINKING;
                    if (isAVSWorking) {
                        inAVSThinking = true;
                    }
                    if (isNuanceWorking) {
                        inNuanceThinking = true;
                    }
                }
                break;

            // think stop
            case 4:
                if (isArbitrated) {
                    return;
                }
                if (type == 0) {
                    inAVSThinking = false;
                    isAVSWorking = false;
                }
                if (type == 1) {
                    inNuanceThinking = false;
                    isNuanceWorking = false;
                }
                // Think stop is reported once, after every engine has finished both listening and
                // thinking.
                if (!inAVSListening && !inNuanceListening
                        && !inAVSThinking && !inNuanceThinking && mState == STATE_THINKING) {
                    mInvoker.onThinkStop();
                    mState = STATE_NONE;
                }
                break;

            // Speak, alert and play states are passed through per engine, without merging or the
            // takeover check.
            case 5:
                mInvoker.onSpeakStart();
                break;

            case 6:
                mInvoker.onSpeakStop();
                break;

            case 7:
                mInvoker.onAlertStart();
                break;

            case 8:
                mInvoker.onAlertStop();
                break;

            case 9:
                mInvoker.onPlayStart();
                break;

            case 10:
                mInvoker.onPlayStop();
                break;
        }
    }

    @Subscribe
    public void call(EnterRecognizeContextEvent event) {
        // 被抢断
        isArbitrated = true;
        if (mInvoker == null) {
            return;
        }
        if (mState == STATE_LISTENING) {
            mInvoker.onListenStop();
            mInvoker.onThinkStart();
            mInvoker.onThinkStop();
            mState = STATE_NONE;
        } else if (mState == STATE_THINKING) {
            mInvoker.onThinkStop();
            mState = STATE_NONE;
        }
        inAVSListening = false;
        inAVSThinking = false;
        isAVSWorking = false;
        inNuanceListening = false;
        inNuanceThinking = false;
        isNuanceWorking = false;
    }
}
