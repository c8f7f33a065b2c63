package com.nortetia.roav.avs.api.system;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * SoftwareInfoEvent 主动向AVS发送设备的软件版本信息
 */
public class SoftwareInfoEvent extends RequestEvent {
    private String firmwareVersion;

    public SoftwareInfoEvent(String firmwareVersion) {
        super();
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * A null version is passed to the builder as is; no check is made here.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        Payload payload = new Payload.Builder().put("firmwareVersion", firmwareVersion).build();
        return AVSRequestFactory.buildRequest("System", "SoftwareInfo", payload);
    }

}
