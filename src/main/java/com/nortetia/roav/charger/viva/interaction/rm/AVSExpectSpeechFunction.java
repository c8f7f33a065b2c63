package com.nortetia.roav.charger.viva.interaction.rm;

import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.speechrecognizer.ExpectSpeechDirective;
import com.nortetia.roav.avs.api.speechrecognizer.ExpectSpeechTimedOutEvent;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.functions.EventBusCallFunction;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.interaction.event.AVSInitiatorEvent;
import com.nortetia.roav.charger.viva.interaction.event.CancelExpectSpeechEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles ExpectSpeech by starting recognition again, either right away or after the current
 * speech finishes.
 */
public class AVSExpectSpeechFunction extends EventBusCallFunction<ExpectSpeechDirective> {

    private AVSRecognizeCallback mRecognizeCallback;
    private AVSManager mManager;
    private boolean shouldStartRecognizeAfterSpeech;
    private Handler mHandler;

    public AVSExpectSpeechFunction() {
        mRecognizeCallback = new AVSRecognizeCallback() {
            @Override
            public void onRecognizeStart(String type) {
                // Once recognition starts, the pending timeout report is cancelled and any
                // deferred restart is dropped.
                mHandler.removeCallbacksAndMessages(null);
                shouldStartRecognizeAfterSpeech = false;
            }

            @Override
            public void onRecognizeStop(String type) {
                shouldStartRecognizeAfterSpeech = false;
            }
        };

        mManager = AVSManager.getInstance();
        mHandler = new Handler();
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

    @Override
    @Subscribe(priority = 2147483646, threadMode = ThreadMode.POSTING)
    public void call(ExpectSpeechDirective expectSpeechDirective) {
        EventBus.getDefault().cancelEventDelivery(expectSpeechDirective);

        // A directive that arrives mid-recognition is discarded, not queued.
        if (mManager.isRecognizing()) {
            AVSLog.e("drop the ExpectSpeech directive when recognizing!");
            return;
        }

        if (mManager.isSpeechFinished()) {
            continueRecognize(expectSpeechDirective);
        } else {
            shouldStartRecognizeAfterSpeech = true;
            // The listener waits for speech to finish. Interrupted playback keeps it registered
            // until a completion arrives.
            mManager.registerSpeechPlayerListener(new AVSPlayerCallback() {
                @Override
                public void onPlayStop(String type, boolean success, boolean completion, Object payload) {
                    if (completion) {
                        mManager.unregisterSpeechPlayerListener(this);
                        // The flag may have been cleared meanwhile by a cancel event or by
                        // recognition starting, and then the deferred restart is dropped.
                        if (!shouldStartRecognizeAfterSpeech || mManager.isRecognizing()) {
                            AVSLog.e("A ExpectSpeech directive has been dropped!");
                        } else {
                            AVSLog.i("ExpectSpeech directive executed!");
                            continueRecognize(expectSpeechDirective);
                        }
                        shouldStartRecognizeAfterSpeech = false;
                    }
                }
            });
        }
    }

    private void continueRecognize(ExpectSpeechDirective directive) {
        if (directive.initiator != null) {
            // The initiator is posted first, so AVSRecognizeEngine stores it before the engine
            // switch triggers startRecognize.
            EventBus.getDefault().post(new AVSInitiatorEvent(directive.initiator));
        }
        EventBus.getDefault().post(new SwitchRecognizeEngineEvent(0));
        CommandSppManager.getInstance().sendString("alexa:continue");

        // report a timeout if no recognition has started when the directive's timeout expires
        if (directive.timeoutInMilliseconds > 0) {
            mHandler.postDelayed(() -> {
                if (!mManager.isRecognizing()) {
                    mManager.sendEventRequest(new ExpectSpeechTimedOutEvent());
                }
            }, directive.timeoutInMilliseconds);
        }
    }

    @Subscribe
    public void cancelExpectSpeechIfExists(CancelExpectSpeechEvent event) {
        shouldStartRecognizeAfterSpeech = false;
    }
}
