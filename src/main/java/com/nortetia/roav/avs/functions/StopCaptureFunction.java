package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.speechrecognizer.StopCaptureDirective;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Forwards a StopCapture directive by stopping recognition.
 */
public class StopCaptureFunction extends EventBusCallFunction<StopCaptureDirective> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(StopCaptureDirective stopCaptureDirective) {
        AVSManager.getInstance().stopRecognize();
    }
}
