package com.nortetia.roav.recorder;

/**
 * A source of recorded 16-bit mono PCM: {@link #init()} readies it, {@link #start()} records until {@link #stop()}
 * or the record limit, and readers take the audio with {@link #consumeRecording(int)}.
 */
public interface IAudioRecorder {

    /**
     * NOT_READY until init (or while the audio source is unavailable), then STOPPED or RECORDING.
     */
    enum State {
        NOT_READY, STOPPED, RECORDING
    }

    void init();

    /**
     * Records for at most the recorder's own record limit.
     */
    void start();

    /**
     * Records for at most recordLimitTime milliseconds.
     */
    void start(int recordLimitTime);

    void stop();

    void release();

    State getState();

    void setAudioRecorderListener(AudioRecorderListener listener);

    /**
     * Takes up to maxRequireSize bytes of the recorded audio, oldest first; an empty array when none is waiting.
     * Audio left when recording stops can still be taken, until the next start.
     */
    byte[] consumeRecording(int maxRequireSize);
}
