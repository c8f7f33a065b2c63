package com.nortetia.roav.avs.api.speechsynthesizer;

import com.nortetia.roav.avs.api.RequestEvent;
import com.nortetia.roav.avs.data.AVSRequestBody;
import com.nortetia.roav.avs.data.AVSRequestFactory;
import com.nortetia.roav.avs.data.Payload;

/**
 * SpeechFinishedEvent 主动给AVS发送消息，用来表示client已经完成了音频的播放
 */
public class SpeechFinishedEvent extends RequestEvent {
    /**
     * 每次请求中都包含的标识
     */
    private final String payloadToken;

    public SpeechFinishedEvent(String payloadToken) {
        super();
        this.payloadToken = payloadToken;
    }

    /**
     * The token echoes the Speak directive's token so the server can match playback to the
     * directive.
     */
    @Override
    protected AVSRequestBody buildAVSRequest() {
        Payload payload = new Payload.Builder().put("token", payloadToken).build();
        return AVSRequestFactory.buildRequest("SpeechSynthesizer", "SpeechFinished", payload);
    }

}
