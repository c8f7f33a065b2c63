package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.speechrecognizer.ExpectSpeechDirective;
import com.nortetia.roav.avs.api.speechrecognizer.ExpectSpeechTimedOutEvent;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Starts recognition for an ExpectSpeech directive, waiting until current speech playback
 * completes if needed.
 */
public class ExpectSpeechFunction extends EventBusCallFunction<ExpectSpeechDirective> {

    private AVSManager mManager;
    /**
     * Cleared when any recognition starts, so a pending post-speech start is abandoned.
     */
    private boolean shouldStartRecognizeAfterSpeech;
    private AVSRecognizeCallback mRecognizeCallback = new AVSRecognizeCallback() {
        @Override
        public void onRecognizeStart(String sessionId) {
            shouldStartRecognizeAfterSpeech = false;
        }
    };

    public ExpectSpeechFunction() {
        mManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        super.install();
        mManager.registerRecognizeListener(mRecognizeCallback);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mManager.unregisterRecognizeListener(mRecognizeCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(ExpectSpeechDirective expectSpeechDirective) {
        // A directive arriving mid-recognition is discarded, not queued.
        if (mManager.isRecognizing()) {
            // 当正在识别中，不处理该指令
            AVSLog.e("drop the ExpectSpeech directive when recognizing!");
            return;
        }

        if (mManager.isSpeechFinished()) {
            // A failed start is reported as a timeout so the server is not left waiting.
            if (!mManager.startRecognize(expectSpeechDirective.initiator)) {
                mManager.sendEventRequest(new ExpectSpeechTimedOutEvent());
            }
            return;
        }

        shouldStartRecognizeAfterSpeech = true;
        // One listener is added per directive; it removes itself only on a completed stop, so
        // error or interrupted stops keep it registered.
        mManager.registerSpeechPlayerListener(new AVSPlayerCallback() {
            @Override
            public void onPlayStop(String audioToken, boolean isError, boolean isCompleted, Object obj) {
                if (isCompleted) {
                    mManager.unregisterSpeechPlayerListener(this);

                    // Also re-checks recognition, since another start may have begun during
                    // playback.
                    if (shouldStartRecognizeAfterSpeech
                            && !mManager.isRecognizing()) {
                        AVSLog.i("ExpectSpeech directive executed!");
                        if (!mManager.startRecognize(expectSpeechDirective.initiator)) {
                            mManager.sendEventRequest(new ExpectSpeechTimedOutEvent());
                        }
                    } else {
                        AVSLog.e("A ExpectSpeech directive has been dropped!");
                    }
                    shouldStartRecognizeAfterSpeech = false;
                }
            }
        });
    }
}
