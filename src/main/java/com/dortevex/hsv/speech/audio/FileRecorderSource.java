package com.dortevex.hsv.speech.audio;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * RecorderSource that wraps each block of 16-bit samples pulled from the IAudioRecorder in a plain
 * AudioChunk; all polling, timing and shutdown logic lives in the base class.
 */
public class FileRecorderSource extends FileRecorderSourceBase<AudioChunk> {

    /**
     * Uses the default audio source, a 400 ms buffer length, a 200 ms chunk length and a null
     * handler.
     */
    public FileRecorderSource(AudioType inputType, IAudioRecorder inputRecorder) {
        super(inputType, inputRecorder);
    }

    public FileRecorderSource(int sourceType, AudioType inputType, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, inputRecorder);
    }

    public FileRecorderSource(final AudioType inputType, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, inputHandler, inputRecorder);
    }

    public FileRecorderSource(final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    public FileRecorderSource(int sourceType, final AudioType inputType, int bufferLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, bufferLengthInMilliSecs, inputHandler, inputRecorder);
    }

    public FileRecorderSource(int sourceType, final AudioType inputType, int bufferLengthInMilliSecs, int chunkLengthInMilliSecs, final Handler inputHandler, IAudioRecorder inputRecorder) {
        super(sourceType, inputType, bufferLengthInMilliSecs, chunkLengthInMilliSecs, inputHandler, inputRecorder);
    }

    /**
     * Called to return an AudioChunk
     */
    @Override
    protected AudioChunk createNewAudioChunk(AudioType audioType, short[] shorts, long startTime) {
        // The start time is the chunk's position on the uptime clock, computed by the base class
        // from the number of samples already delivered.
        return new AudioChunk(audioType, shorts, startTime);
    }

}
