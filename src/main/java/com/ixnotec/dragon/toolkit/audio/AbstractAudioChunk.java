package com.ixnotec.dragon.toolkit.audio;

/**
 * Time-stamped audio data, as samples ({@link #audioShorts}, PCM) or as bytes ({@link #audioBytes},
 * encoded audio), with the speech status the producer detected and optional TTS markers.
 */
public abstract class AbstractAudioChunk {

    /** Whether a chunk holds speech, as far as its producer can tell. */
    public enum SpeechStatus {
        SPEECH, NO_SPEECH, UNKNOWN
    }

    public final AudioType audioType;
    /** PCM samples; null for encoded audio. */
    public final short[] audioShorts;
    /** Encoded audio; null for PCM samples. */
    public final byte[] audioBytes;
    /** Start time, in milliseconds of {@link android.os.SystemClock#uptimeMillis()}. */
    public final long audioTimestamp;
    /** End time: the start time plus the duration. */
    public final long audioEndTimestamp;
    /** Duration in milliseconds. */
    public final int audioDuration;
    public final SpeechStatus audioSpeechStatus;
    /** TTS markers of the text spoken in this chunk; null when there are none. */
    public final TtsMarker[] audioTtsMarkers;

    protected AbstractAudioChunk(AudioType audioType, short[] shorts, byte[] bytes, long timestamp, int durationMs,
            SpeechStatus speechStatus, TtsMarker[] ttsMarkers) {
        this.audioType = audioType;
        this.audioShorts = shorts;
        this.audioBytes = bytes;
        this.audioTimestamp = timestamp;
        this.audioDuration = durationMs;
        this.audioEndTimestamp = timestamp + durationMs;
        this.audioSpeechStatus = speechStatus;
        this.audioTtsMarkers = ttsMarkers;
    }
}
