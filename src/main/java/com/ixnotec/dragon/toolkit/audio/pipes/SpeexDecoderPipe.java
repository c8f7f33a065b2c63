package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.util.SpeexDecoder;

/** A pipe decoding Speex wide-band frames, as the cloud services send them, into 16 kHz PCM. */
public class SpeexDecoderPipe extends ConverterPipe<AudioChunk, AudioChunk> {
    private final SpeexDecoder decoder = new SpeexDecoder();

    @Override
    protected boolean isAudioSourceTypeSupported(AudioType sourceType) {
        return sourceType.encoding == AudioType.Encoding.SPEEX;
    }

    @Override
    protected void initialize(AudioType audioSourceType) {
        this.decoder.initialize();
    }

    @Override
    protected AudioChunk[] convert(AudioChunk chunk) {
        return this.decoder.decode(chunk);
    }

    @Override
    protected void cleanup() {
        this.decoder.release();
    }

    @Override
    public AudioType getAudioType() {
        return AudioType.PCM_16k;
    }
}
