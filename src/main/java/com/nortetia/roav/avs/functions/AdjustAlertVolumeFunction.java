package com.nortetia.roav.avs.functions;

import android.media.AudioManager;

import com.nortetia.roav.avs.api.alert.AdjustVolumeDirective;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routes alert volume changes to the alarm stream, separate from the speaker volume.
 */
public class AdjustAlertVolumeFunction extends EventBusCallFunction<AdjustVolumeDirective> {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(AdjustVolumeDirective payload) {
        // The long volume is narrowed to int; values outside int range wrap.
        UnifyVolumeManager.getInstance().adjustVolumeByType(AudioManager.STREAM_ALARM,
                (int) payload.volume);
    }
}
