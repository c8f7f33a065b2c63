package com.ixnotec.protocol.message;

import com.ixnotec.sdk.client.base.protocol.audio.AudioData;
import com.ixnotec.sdk.client.base.protocol.common.data.param.ParamMap;
import com.ixnotec.sdk.client.base.protocol.transport.api.Transmittable;
import com.ixnotec.sdk.client.base.protocol.transport.impl.audio.AudioSource;

public final class AudioRequest extends Request implements Transmittable {
    private ParamMap payload;
    private AudioData audio;
    private int audioId;

    public AudioRequest(String reqName, AudioSource src, ParamMap payloadArgs, AudioData audio) {
        super(reqName, (byte) 127);
        this.payload = payloadArgs;
        this.audio = audio;
        this.audioId = src.getAudioId();
        // This writes into the caller's map, so the audio id is part of the payload bytes.
        payloadArgs.putInt("audio_id", this.audioId);
    }

    protected final int getAudioId() {
        return audioId;
    }

    protected final byte[] getPayloadBytes() {
        return payload.toBytes();
    }

    protected final AudioData getAudio() {
        return audio;
    }
}
