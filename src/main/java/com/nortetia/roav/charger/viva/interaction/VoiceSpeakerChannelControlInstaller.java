package com.nortetia.roav.charger.viva.interaction;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakListener;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Lets TTS and AVS speech take turns: starting one stops the other, and TTS holds the DIALOG
 * channel while it speaks.
 */
public class VoiceSpeakerChannelControlInstaller implements InteractionInstaller, VoiceSpeakListener {
    private static final String CHANNEL_TAG = "TTS-Speak";
    private AVSManager mAVSManager = AVSManager.getInstance();
    private VoiceSpeakManager mSpeakManager = VoiceSpeakManager.getInstance();

    @Override
    public void install() {
        mSpeakManager.registerSpeakListener(this);
        mAVSManager.registerSpeechPlayerListener(mAVSPlayerListener);
    }

    @Override
    public void uninstall() {
        mSpeakManager.unregisterSpeakListener(this);
        mAVSManager.unregisterSpeechPlayerListener(mAVSPlayerListener);
    }

    @Override
    public void onSpeakPrepare(Object data, int type) {
        // AVS speech is finished before the channel is taken so the two never play at the same
        // time.
        if (mAVSManager.isSpeechPlaying()) {
            mAVSManager.finishSpeech();
        }
        mAVSManager.acquireChannel(Channel.DIALOG, CHANNEL_TAG);
    }

    @Override
    public void onSpeakStart(Object data, int type) {
    }

    @Override
    public void onSpeakStop(Object data, int type) {
        // Released with the same tag it was acquired with, so the channel is freed for this owner.
        mAVSManager.releaseChannel(Channel.DIALOG, CHANNEL_TAG);
    }

    private AVSPlayerListener mAVSPlayerListener = new AVSPlayerCallback() {
        @Override
        public void onPlayPrepare(String key, long duration, Object tag) {
            if (mSpeakManager.isSpeaking()) {
                mSpeakManager.stop();
            }
        }

        @Override
        public void onPlayResume(String key, Object tag) {
            if (mSpeakManager.isSpeaking()) {
                mSpeakManager.stop();
            }
        }
    };
}
