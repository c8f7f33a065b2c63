package com.nortetia.roav.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM from the phone's microphone through {@link AudioRecord}; needs the RECORD_AUDIO
 * permission, without which it stays NOT_READY.
 */
public class MobileAudioRecorder extends AbstractAudioRecorder {

    private AudioRecord mAudioRecord;

    public MobileAudioRecorder(int sampleRate, int sampleIntervalMs, int recordLimitTimeMs) {
        super(sampleRate, sampleIntervalMs, recordLimitTimeMs);
    }

    @Override
    public synchronized void init() {
        if (mAudioRecord != null) {
            return;
        }
        int minBufferSize = AudioRecord.getMinBufferSize(getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, getSampleRate(), AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, getBufferSize() * 4));
        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            super.init();
        } else {
            release();
        }
    }

    @Override
    public synchronized void start(int recordLimitTime) {
        if (getState() != IAudioRecorder.State.STOPPED) {
            return;
        }
        super.start(recordLimitTime);
        mAudioRecord.startRecording();
        setState(IAudioRecorder.State.RECORDING);
        notifyStart();
        startRecordLoop();
    }

    @Override
    public synchronized void stop() {
        if (getState() != IAudioRecorder.State.RECORDING) {
            return;
        }
        super.stop();
        mAudioRecord.stop();
        setState(IAudioRecorder.State.STOPPED);
        notifyStop();
    }

    @Override
    public synchronized void release() {
        stop();
        super.release();
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    @Override
    protected int read(byte[] buffer, int offset, int length) {
        AudioRecord audioRecord = mAudioRecord;
        return audioRecord == null ? -1 : audioRecord.read(buffer, offset, length);
    }

    /**
     * The bytes of one sample interval: 800 at 16 kHz and 25 ms.
     */
    @Override
    protected int getBufferSize() {
        return getSampleRate() * getSampleIntervalMs() / 1000 * 2;
    }
}
