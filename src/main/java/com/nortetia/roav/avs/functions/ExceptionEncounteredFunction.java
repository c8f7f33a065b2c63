package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.system.ExceptionEncounteredEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards every ExceptionEncounteredEvent posted on the bus to the server as an event request, on
 * the main thread.
 */
public class ExceptionEncounteredFunction extends EventBusCallFunction<ExceptionEncounteredEvent> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(ExceptionEncounteredEvent event) {
        AVSManager.getInstance().sendEventRequest(event);
    }
}
