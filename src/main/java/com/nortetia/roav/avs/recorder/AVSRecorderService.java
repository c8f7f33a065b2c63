package com.nortetia.roav.avs.recorder;

import com.nortetia.roav.recorder.IAudioRecorder;

/**
 * 默认音频录制服务。
 */
public class AVSRecorderService implements IAVSRecorderService {

    private IAudioRecorder mRecorder;

    /**
     * The recorder is initialised here, so a service must be built only once per recorder
     * instance.
     */
    public AVSRecorderService(IAudioRecorder recorder) {
        mRecorder = recorder;
        mRecorder.init();
    }

    @Override
    public void start(int readDelay) {
        mRecorder.start(readDelay);
    }

    @Override
    public void stop() {
        mRecorder.stop();
    }

    @Override
    public void release() {
        mRecorder.release();
    }

    @Override
    public void setAVSRecorderListener(AVSRecorderListener listener) {
        mRecorder.setAudioRecorderListener(listener);
    }

    @Override
    public boolean isRecording() {
        return mRecorder.getState() == IAudioRecorder.State.RECORDING;
    }

    @Override
    public byte[] consumeRecording() {
        // Each call asks the recorder for at most 320 bytes, which at 16 kHz 16-bit mono is 10 ms
        // of audio.
        return mRecorder.consumeRecording(320);
    }
}
