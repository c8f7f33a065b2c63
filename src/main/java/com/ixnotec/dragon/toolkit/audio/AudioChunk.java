package com.ixnotec.dragon.toolkit.audio;

import android.os.SystemClock;

/**
 * A chunk of single-channel audio. The duration of PCM chunks follows from the sample count.
 */
public class AudioChunk extends AbstractAudioChunk {

    /** PCM samples starting now. */
    public AudioChunk(AudioType audioType, short[] shorts) {
        this(audioType, shorts, SystemClock.uptimeMillis());
    }

    /** PCM samples starting at timestamp. */
    public AudioChunk(AudioType audioType, short[] shorts, long timestamp) {
        this(audioType, shorts, timestamp, null);
    }

    /** PCM samples starting now, with TTS markers. */
    public AudioChunk(AudioType audioType, short[] shorts, TtsMarker[] ttsMarkers) {
        this(audioType, shorts, SystemClock.uptimeMillis(), ttsMarkers);
    }

    /** PCM samples starting at timestamp, with TTS markers. */
    public AudioChunk(AudioType audioType, short[] shorts, long timestamp, TtsMarker[] ttsMarkers) {
        super(audioType, shorts, null, timestamp, audioType.getDuration(shorts), SpeechStatus.UNKNOWN, ttsMarkers);
    }

    /** Encoded audio of the given duration, starting now. */
    public AudioChunk(AudioType audioType, byte[] bytes, int durationMs, SpeechStatus speechStatus) {
        super(audioType, null, bytes, SystemClock.uptimeMillis(), durationMs, speechStatus, null);
    }
}
