package com.nortetia.roav.charger.viva.interaction;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.controller.AVSRecognizeListener;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.interaction.event.AVSRecognizeErrorEvent;
import com.nortetia.roav.utils.system.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Turns AVS recognize errors into AVSRecognizeErrorEvent posts for the UI.
 */
public class AVSRecognizeErrorInstaller implements InteractionInstaller {

    private AVSManager mAVSManager;
    private AVSRecognizeListener mRecognizeListener = new AVSRecognizeCallback() {
        @Override
        public void onRecognizeError(String reqID, int errCode) {
            EventBus.getDefault().post(buildEvent(errCode));
        }

        // reason 1: no network, 3: error code 2 from the recognizer, 2: anything else
        private AVSRecognizeErrorEvent buildEvent(int errCode) {
            // Network state is checked first, so with no network reason 1 is posted whatever
            // errCode is.
            if (!NetworkUtils.isNetworkConnected(VivaApplication.getInstance())) {
                return new AVSRecognizeErrorEvent(1);
            } else if (errCode == 2) {
                return new AVSRecognizeErrorEvent(3);
            } else {
                return new AVSRecognizeErrorEvent(2);
            }
        }
    };

    public AVSRecognizeErrorInstaller() {
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        mAVSManager.registerRecognizeListener(mRecognizeListener);
    }

    @Override
    public void uninstall() {
        mAVSManager.unregisterRecognizeListener(mRecognizeListener);
    }
}
