package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.api.alert.SetVolumeDirective;
import com.nortetia.roav.avs.controller.UnifyVolumeManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闹钟音量设置指令回调
 */
public class SetAlertVolumeFunction extends EventBusCallFunction<SetVolumeDirective> {

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetVolumeDirective directive) {
        // 4: 闹钟音量类型
        UnifyVolumeManager.getInstance().setVolumeByType(
            4, (int) directive.volume);
    }
}
