package com.nortetia.roav.avs.player;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.player.PlayItem;

public class AVSNotificationPlayerService extends SimpleAVSPlayerService {

    private static final String CHANNEL_TAG = "AVS-Notification";

    private AVSManager mAVSManager;

    /**
     * Plays on the music stream and takes its channel from the shared manager instance.
     */
    public AVSNotificationPlayerService(Context context) {
        super(context, C.STREAM_TYPE_MUSIC);
        mAVSManager = AVSManager.getInstance();
    }

    /**
     * The notification channel is acquired before playback starts, so focus is held for the whole
     * sound.
     */
    @Override
    public void play(PlayItem playItem) {
        mAVSManager.acquireChannel(Channel.NOTIFICATION, CHANNEL_TAG);
        super.play(playItem);
    }

    @Override
    public void pause() {
        // Notification playback is never paused.
    }

    @Override
    public void resume() {
        // Notification playback is never paused, so there is nothing to resume.
    }

    /**
     * The channel is released only after the base class has reported the stop and queued the next
     * item.
     */
    @Override
    public void onPlayStop(String playUrl) {
        super.onPlayStop(playUrl);
        mAVSManager.releaseChannel(Channel.NOTIFICATION, CHANNEL_TAG);
    }
}
