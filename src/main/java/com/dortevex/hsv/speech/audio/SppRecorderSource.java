package com.dortevex.hsv.speech.audio;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * RecorderSource that wraps each block of 16-bit samples from the IAudioRecorder in a plain
 * AudioChunk; reading and timing live in the base class.
 */
public class SppRecorderSource extends SppRecorderSourceBase<AudioChunk> {

    /**
     * Uses the default audio source, a 400 ms buffer length, a 20 ms chunk length and a null
     * handler.
     */
    public SppRecorderSource(AudioType inputType, IAudioRecorder inputRecorder) {
        super(inputType, inputRecorder);
    }

    public SppRecorderSource(int sourceType, AudioType inputType, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, inputRecorder);
    }

    public SppRecorderSource(final AudioType inputType, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, inputHandler, inputRecorder);
    }

    public SppRecorderSource(final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    public SppRecorderSource(int sourceType, final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    public SppRecorderSource(int sourceType, final AudioType inputType, int bufferLengthInMillisecs, int chunkLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, bufferLengthInMillisecs, chunkLengthInMilliSecs, inputHandler, inputRecorder);
    }

    /**
     * Called to return an AudioChunk
     */
    @Override
    protected AudioChunk createNewAudioChunk(AudioType audioType, short[] shorts, long startTime) {
        // startTime is the uptime-based start position the base class derives from the samples
        // delivered so far.
        return new AudioChunk(audioType, shorts, startTime);
    }

}
