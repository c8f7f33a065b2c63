package com.nortetia.roav.avs.functions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

/**
 * Forwards system volume changes to the volume manager, debounced so a burst of changes sends one
 * update.
 */
public class LocalVolumeObserverFunction implements Function<Void> {

    /**
     * Milliseconds of quiet after the last change before the update is sent.
     */
    private static final int SEND_REQUEST_DELAY_TIME = 500;
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    private static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";

    private VolumeReceiver mVolumeReceiver;
    /**
     * Created on the constructing thread's looper, so delayed updates run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public void install() {
        mVolumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        AVSManager.getInstance().getContext().registerReceiver(mVolumeReceiver, filter);
    }

    @Override
    public void uninstall() {
        AVSManager.getInstance().getContext().unregisterReceiver(mVolumeReceiver);
    }

    @Override
    public void call(Void aVoid) {
    }


    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC);
            int streamValue = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0);
            int preStreamValue = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, 0);

            // Broadcasts whose new and previous values match carry no change and are skipped;
            // missing extras both default to 0.
            if (streamValue != preStreamValue) {
                // 当系统音量发生变化时，需要通知Alexa
                mHandler.removeCallbacksAndMessages(null);
                // Every stream type is passed on here; unlike the mute observer there is no
                // media-only filter.
                mHandler.postDelayed(() -> {
                    UnifyVolumeManager.getInstance().updateVolumeWhenSystemChanged(streamValue, streamType);
                }, SEND_REQUEST_DELAY_TIME);
            }
        }
    }
}
