package com.nortetia.roav.avs.api.speechsynthesizer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * SpeechStartedEvent 主动给AVS发送消息，用来表示client开始播放音频了
 */
public class SpeechStartedEvent extends RequestEvent {
    /**
     * 每次请求中都包含的标识
     */
    private final String payloadToken;

    public SpeechStartedEvent(String payloadToken) {
        super();
        this.payloadToken = payloadToken;
    }

    /**
     * Same token as the matching SpeechFinishedEvent; both come from one Speak directive.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        Payload payload = new Payload.Builder().put("token", payloadToken).build();
        return AVSRequestFactory.buildRequest("SpeechSynthesizer", "SpeechStarted", payload);
    }

}
