package com.ixnotec.sdk.client.base.protocol.audio;

/** Encoded audio carried by an audio request. */
public final class AudioData {
    private final byte[] data;

    public AudioData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
