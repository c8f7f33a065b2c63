package com.nortetia.roav.recorder;

import java.util.ArrayDeque;

/**
 * Base of the recorders. A subclass reads its source in {@link #read(byte[], int, int)}; its start calls
 * super.start, sets RECORDING, {@link #notifyStart()} and {@link #startRecordLoop()}, and its stop calls
 * super.stop, sets STOPPED and {@link #notifyStop()}. The record loop reads up to {@link #getBufferSize()} bytes
 * every sample interval (or as soon as a blocking read returns), queues them for {@link #consumeRecording(int)},
 * reports their level and calls {@link #stop()} once the record limit has passed.
 */
public abstract class AbstractAudioRecorder implements IAudioRecorder {

    private final int mSampleRate;
    private final int mSampleIntervalMs;
    private final int mRecordLimitTimeMs;
    private volatile int mSessionLimitTimeMs;
    private volatile IAudioRecorder.State mState = IAudioRecorder.State.NOT_READY;
    private volatile AudioRecorderListener mListener;
    private volatile RecordLoop mRecordLoop;
    private final ArrayDeque<byte[]> mRecording = new ArrayDeque<>();
    private int mHeadOffset;

    public AbstractAudioRecorder(int sampleRate, int sampleIntervalMs, int recordLimitTimeMs) {
        mSampleRate = sampleRate;
        mSampleIntervalMs = sampleIntervalMs;
        mRecordLimitTimeMs = recordLimitTimeMs;
    }

    /**
     * Reads up to length bytes of audio into buffer; returns how many, or -1 (or 0) when none.
     */
    protected abstract int read(byte[] buffer, int offset, int length);

    /**
     * The bytes read at each sample interval.
     */
    protected abstract int getBufferSize();

    protected int getSampleRate() {
        return mSampleRate;
    }

    protected int getSampleIntervalMs() {
        return mSampleIntervalMs;
    }

    @Override
    public void init() {
        setState(IAudioRecorder.State.STOPPED);
    }

    @Override
    public void start() {
        start(mRecordLimitTimeMs);
    }

    /**
     * Begins a session: drops the audio of the last one and sets its record limit.
     */
    @Override
    public void start(int recordLimitTime) {
        mSessionLimitTimeMs = recordLimitTime;
        synchronized (mRecording) {
            mRecording.clear();
            mHeadOffset = 0;
        }
    }

    /**
     * Ends the record loop; may be called from the loop itself.
     */
    @Override
    public void stop() {
        RecordLoop loop = mRecordLoop;
        mRecordLoop = null;
        if (loop != null) {
            loop.running = false;
        }
    }

    @Override
    public void release() {
        stop();
        synchronized (mRecording) {
            mRecording.clear();
            mHeadOffset = 0;
        }
        setState(IAudioRecorder.State.NOT_READY);
    }

    @Override
    public IAudioRecorder.State getState() {
        return mState;
    }

    protected void setState(IAudioRecorder.State state) {
        mState = state;
    }

    @Override
    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mListener = listener;
    }

    protected void notifyStart() {
        AudioRecorderListener listener = mListener;
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    protected void notifyStop() {
        AudioRecorderListener listener = mListener;
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    protected void startRecordLoop() {
        RecordLoop loop = new RecordLoop();
        mRecordLoop = loop;
        new Thread(loop, getClass().getSimpleName()).start();
    }

    @Override
    public byte[] consumeRecording(int maxRequireSize) {
        synchronized (mRecording) {
            int size = 0;
            for (byte[] block : mRecording) {
                size += block.length;
            }
            byte[] recording = new byte[Math.min(maxRequireSize, size - mHeadOffset)];
            int copied = 0;
            while (copied < recording.length) {
                byte[] head = mRecording.peek();
                int count = Math.min(recording.length - copied, head.length - mHeadOffset);
                System.arraycopy(head, mHeadOffset, recording, copied, count);
                copied += count;
                mHeadOffset += count;
                if (mHeadOffset == head.length) {
                    mRecording.poll();
                    mHeadOffset = 0;
                }
            }
            return recording;
        }
    }

    private static float level(byte[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            double sample = (short) ((buffer[i] & 0xFF) | buffer[i + 1] << 8) / 32768.0;
            sum += sample * sample;
        }
        return length < 2 ? 0 : (float) Math.sqrt(sum / (length / 2));
    }

    private class RecordLoop implements Runnable {
        private volatile boolean running = true;

        @Override
        public void run() {
            byte[] buffer = new byte[getBufferSize()];
            long endTime = System.currentTimeMillis() + mSessionLimitTimeMs;
            while (running && getState() == IAudioRecorder.State.RECORDING) {
                long nextRead = System.currentTimeMillis() + mSampleIntervalMs;
                int length = read(buffer, 0, buffer.length);
                if (!running) {
                    break;
                }
                if (length > 0) {
                    byte[] block = new byte[length];
                    System.arraycopy(buffer, 0, block, 0, length);
                    synchronized (mRecording) {
                        mRecording.add(block);
                    }
                    AudioRecorderListener listener = mListener;
                    if (listener != null) {
                        listener.onRecord(level(block, length));
                    }
                }
                if (System.currentTimeMillis() >= endTime) {
                    AbstractAudioRecorder.this.stop();
                    break;
                }
                try {
                    // A read that blocks for its audio (the microphone) leaves nothing to wait.
                    Thread.sleep(Math.max(0, nextRead - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
