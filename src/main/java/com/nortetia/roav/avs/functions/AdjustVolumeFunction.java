package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.api.speaker.AdjustVolumeDirective;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adjusts the general unified volume on the main thread.
 */
public class AdjustVolumeFunction extends EventBusCallFunction<AdjustVolumeDirective> {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(AdjustVolumeDirective payload) {
        UnifyVolumeManager.getInstance().adjustVolume(
                (int) payload.volume);
    }
}
