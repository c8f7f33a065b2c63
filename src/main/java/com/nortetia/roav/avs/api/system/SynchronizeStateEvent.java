package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;

/**
 * SynchronizeStateEvent 同步设备所有状态信息 主动给AVS发送请求
 */
public class SynchronizeStateEvent extends RequestEvent {

    /**
     * Carries no payload; the device state travels entirely in the context.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        return AVSRequestFactory.buildRequest("System", "SynchronizeState", null, null, AVSContext.get());
    }

}
