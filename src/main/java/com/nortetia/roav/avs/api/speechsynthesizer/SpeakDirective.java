package com.nortetia.roav.avs.api.speechsynthesizer;

import com.nortetia.roav.avs.api.Directive;

/**
 * Posted on the event bus for the player once a Speak directive is handled.
 */
public class SpeakDirective extends Directive {
    /**
     * 附加信息，用来发SpeechStartedEvent与SpeechFinishedEvent
     */
    public final String token;
    /**
     * 上次请求的唯一标识，用来关联响应，下载音频需要此标识
     */
    public final String cid;
    /**
     * 音频下载地址
     */
    public String url;

    public SpeakDirective(String token, String cid) {
        this.token = token;
        this.cid = cid;
    }
}
