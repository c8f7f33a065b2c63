package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.notifications.ClearIndicatorDirective;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clears the shown notification indicator on the main thread.
 */
public class ClearIndicatorFunction extends EventBusCallFunction<ClearIndicatorDirective> {
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(ClearIndicatorDirective payload) {
        AVSManager.getInstance().clearNotification();
    }
}
