package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder;

/** A pipe encoding 16 kHz PCM into Speex wide-band frames, the audio the cloud services take. */
public class SpeexEncoderPipe extends ConverterPipe<AudioChunk, AudioChunk> {
    private final SpeexEncoder encoder = new SpeexEncoder();

    @Override
    protected boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return AudioType.PCM_16k.equals(sourceType);
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        this.encoder.initialize(audioSourceType);
    }

    @Override
    protected AudioChunk[] convert(AudioChunk chunk) {
        return this.encoder.encode(chunk);
    }

    @Override
    protected void cleanup() {
        this.encoder.release();
    }

    @Override
    public AudioType getAudioType() {
        return AudioType.SPEEX_WB;
    }
}
