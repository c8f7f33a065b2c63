package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * UserInactivityReportEvent 主动给AVS发送消息，报告用户未与设备交互的时间
 */
public class UserInactivityReportEvent extends RequestEvent {
    /**
     * 用户未与设备交互的时间长度（以秒为单位）
     */
    private long inactiveTimeInSeconds;

    public UserInactivityReportEvent(long inactiveTimeInSeconds) {
        super();
        this.inactiveTimeInSeconds = inactiveTimeInSeconds;
    }

    /**
     * Long.valueOf boxes the seconds so the builder stores a Long, not an int.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        Payload payload = new Payload.Builder().put("inactiveTimeInSeconds", Long.valueOf(inactiveTimeInSeconds)).build();
        return AVSRequestFactory.buildRequest("System", "UserInactivityReport", payload);
    }

}
