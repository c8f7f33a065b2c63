package com.nortetia.roav.avs.comms;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.comms.SipClientDirective;
import com.nortetia.roav.avs.functions.EventBusCallFunction;

import org.greenrobot.eventbus.Subscribe;

public class SipClientFunction extends EventBusCallFunction<SipClientDirective> {
    private CallDirectiveHandler mCallDirectiveHandler;

    /**
     * Looks up the handler on first use, because the manager may not have it ready when this
     * function is built.
     */
    @Subscribe
    @Override
    public void call(SipClientDirective object) {
        if (mCallDirectiveHandler == null) {
            mCallDirectiveHandler = AVSManager.getInstance().getCallDirectiveHandler();
        }

        // Passes the directive name first, followed by the payload.
        mCallDirectiveHandler.handleDirective(object.name, object.payload);
    }
}
