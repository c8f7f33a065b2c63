package com.ixnotec.sdk.client.base.protocol.transport.impl.audio;

/** A source of audio streamed to the server; each source has its own id. */
public class AudioSource {
    private static int lastAudioId;
    private final int audioId;

    public AudioSource() {
        synchronized (AudioSource.class) {
            audioId = ++lastAudioId;
        }
    }

    public int getAudioId() {
        return audioId;
    }
}
