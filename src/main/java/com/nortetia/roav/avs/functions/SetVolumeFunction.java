package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.api.speaker.SetVolumeDirective;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards a SetVolume directive to the shared volume manager.
 */
public class SetVolumeFunction extends EventBusCallFunction<SetVolumeDirective> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetVolumeDirective setVolumeDirective) {
        // The cast to int truncates any fractional part of the directive's volume.
        UnifyVolumeManager.getInstance().setVolume((int) setVolumeDirective.volume);
    }
}
