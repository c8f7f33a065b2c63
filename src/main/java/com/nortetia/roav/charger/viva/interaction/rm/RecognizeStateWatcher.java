package com.nortetia.roav.charger.viva.interaction.rm;

import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.interaction.IStateWatcher;

/**
 * Routes state changes only from the engine in use; keys 0, 1 and 2 stand for the AVS, Nuance and
 * combination engines.
 */
public abstract class RecognizeStateWatcher implements IStateWatcher {
    private RecognizeManager mRecognizeManager;
    private RecognizeManager.RecognizeEngineUseCallback mEngineUseCallback = new RecognizeManager.RecognizeEngineUseCallback() {
        @Override
        public void onPrepare(int engine) {

        }

        @Override
        public void onStart(int engine) {
            update(engine);
        }
    };
    private RecognizeStateCallbackImpl mAvsStateCallbackImpl;
    private RecognizeStateCallbackImpl mNuanceStateCallbackImpl;
    private RecognizeStateCallbackImpl mCombinationStateCallbackImpl;

    protected RecognizeStateWatcher() {
        mRecognizeManager = RecognizeManager.getInstance();
        mAvsStateCallbackImpl = new RecognizeStateCallbackImpl(0);
        mNuanceStateCallbackImpl = new RecognizeStateCallbackImpl(1);
        mCombinationStateCallbackImpl = new RecognizeStateCallbackImpl(2);
    }

    protected abstract void handleState(int engine, int state);

    @Override
    public void watch() {
        // Falls back to the configured engine when no recognition has happened yet, in which case
        // the last engine is -1.
        int lastRecognizeEngine = mRecognizeManager.lastRecognizeEngine();
        if (lastRecognizeEngine == 0
                || lastRecognizeEngine == 1
                || lastRecognizeEngine == 2) {
            update(lastRecognizeEngine);
        } else {
            update(AppConfig.getRecognizeEngine());
        }
        // Later starts switch which callback is enabled through onStart.
        mRecognizeManager.registerEngineUseCallback(mEngineUseCallback);
        mRecognizeManager.listen(0, mAvsStateCallbackImpl);
        mRecognizeManager.listen(1, mNuanceStateCallbackImpl);
        mRecognizeManager.listen(2, mCombinationStateCallbackImpl);
    }

    @Override
    public void unwatch() {
        mRecognizeManager.unregisterEngineUseCallback(mEngineUseCallback);
        mRecognizeManager.unlisten(0, mAvsStateCallbackImpl);
        mRecognizeManager.unlisten(1, mNuanceStateCallbackImpl);
        mRecognizeManager.unlisten(2, mCombinationStateCallbackImpl);
    }

    private void update(int engine) {
        mAvsStateCallbackImpl.setEnable(engine == 0);
        mNuanceStateCallbackImpl.setEnable(engine == 1);
        mCombinationStateCallbackImpl.setEnable(engine == 2);
    }

    /**
     * Wraps one engine's state stream and forwards it only while that engine is enabled.
     */
    private class RecognizeStateCallbackImpl implements RecognizeManager.RecognizeStateCallback {
        private int engineTag;
        private boolean enable;

        private RecognizeStateCallbackImpl(int engineTag) {
            this.engineTag = engineTag;
        }

        private void setEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public void call(int state) {
            boolean alertOrPlay = false;
            if (state == RecognizeManager.STATE_ALERT_START
                    || state == RecognizeManager.STATE_ALERT_STOP
                    || state == RecognizeManager.STATE_PLAY_START
                    || state == RecognizeManager.STATE_PLAY_STOP) {
                alertOrPlay = true;
            }
            // alert and play states are only handled by the AVS callback
            if ((!alertOrPlay && enable) || (alertOrPlay && engineTag == 0)) {
                handleState(engineTag, state);
            }
        }
    }

}
