package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.api.speaker.SetMuteDirective;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards a SetMute directive to the shared volume manager.
 */
public class SetMuteFunction extends EventBusCallFunction<SetMuteDirective> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetMuteDirective setMuteDirective) {
        UnifyVolumeManager.getInstance().setMute(setMuteDirective.mute);
    }
}
