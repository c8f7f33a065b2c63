package com.nortetia.roav.avs.functions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

/**
 * Mirrors system mute changes of the media stream to the volume manager; it has no directive, so
 * call does nothing.
 */
public class LocalMuteObserverFunction implements Function<Void> {

    /**
     * These are literal strings of the platform's mute broadcast and its extras.
     */
    private static final String STREAM_MUTE_CHANGED_ACTION = "android.media.STREAM_MUTE_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_STREAM_VOLUME_MUTED = "android.media.EXTRA_STREAM_VOLUME_MUTED";

    private MuteReceiver mMuteReceiver;

    @Override
    public void install() {
        mMuteReceiver = new MuteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(STREAM_MUTE_CHANGED_ACTION);
        AVSManager.getInstance().getContext().registerReceiver(mMuteReceiver, filter);
    }

    @Override
    public void uninstall() {
        // Must follow install, since unregistering a receiver that was never registered throws.
        AVSManager.getInstance().getContext().unregisterReceiver(mMuteReceiver);
    }

    @Override
    public void call(Void aVoid) {

    }

    private class MuteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing stream type defaults to media, so an intent without it is treated as a media
            // change.
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC);
            boolean isMuted = intent.getBooleanExtra(EXTRA_STREAM_VOLUME_MUTED, false);

            // Only the media stream is forwarded; other streams are ignored.
            if (streamType == AudioManager.STREAM_MUSIC) {
                // 媒体音量静音状态变化时，同步给Alexa
                UnifyVolumeManager.getInstance().updateMuteWhenSystemChanged(isMuted, streamType);
            }
        }
    }
}
