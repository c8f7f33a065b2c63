package com.nortetia.roav.avs.channel;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.AVSRecognizeCallback;
import com.nortetia.roav.avs.controller.AVSRecognizeListener;

/**
 * Holds the DIALOG channel for the length of each speech recognition, using one fixed tag.
 */
public class AVSChannelController {

    private AVSManager mAVSManager;
    private AVSRecognizeListener mRecognizeListener = new AVSRecognizeCallback() {

        // The same tag is used for every recognition, so overlapping recognitions count as one
        // holder of the channel.
        private static final String CHANNEL_TAG = "AVS-Recognize";

        @Override
        public void onRecognizeStart(String event) {
            mAVSManager.acquireChannel(Channel.DIALOG, CHANNEL_TAG);
        }

        @Override
        public void onRecognizeFinish(String event) {
            mAVSManager.releaseChannel(Channel.DIALOG, CHANNEL_TAG);
        }
    };

    public AVSChannelController() {
        mAVSManager = AVSManager.getInstance();
    }

    public void start() {
        mAVSManager.registerRecognizeListener(mRecognizeListener);
    }

    public void stop() {
        mAVSManager.unregisterRecognizeListener(mRecognizeListener);
    }
}
