package com.dortevex.hsv.speech.audio;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads fixed-size PCM_16 chunks from an InputStream on a handler thread every mReadInterval ms
 * and closes the stream when it ends or fails.
 */
public class StreamRecorderSource extends RecorderSource<AudioChunk> implements Runnable {

    private static final int DEFAULT_CHANNEL_COUNT = 1;
    private static final int DEFAULT_CHUNK_DURATION = 100;
    private static final int DEFAULT_READ_INTERVAL = 10;

    private InputStream mInput;
    private byte[] mBuffer;
    private int mRecordLength;
    private int mReadInterval;

    private Handler mWorkHandler;

    public StreamRecorderSource(InputStream input, AudioType type) {
        this(input, type, DEFAULT_READ_INTERVAL, DEFAULT_CHUNK_DURATION);
    }

    public StreamRecorderSource(InputStream input, AudioType type, int readInterval, int chunkDuration) {
        super(type, null);

        // Chunks are built as 16-bit samples, so any other encoding is rejected up front.
        if (type.encoding != AudioType.Encoding.PCM_16) {
            throw new IllegalArgumentException("Audio type encoding must be PCM_16");
        }

        mInput = input;
        mReadInterval = readInterval;

        // Bytes per chunk; at 16000 Hz mono and 100 ms this gives 16000 * 1 * 100 * 2 / 1000 =
        // 3200 bytes, which is 1600 samples.
        int chunkLength = type.frequency * DEFAULT_CHANNEL_COUNT * chunkDuration * 2 / 1000;
        mBuffer = new byte[chunkLength];
    }

    @Override
    protected boolean startRecordingInternal(AudioType type) {
        NuanceLog.d("StreamRecorderSource startRecordingInternal");

        if (mWorkHandler == null) {
            // new Handler() binds to the calling thread's Looper, and reads must not block the UI
            // thread, so a start from it fails.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                throw new RuntimeException("Can not create a work handler in UI thread.");
            }
            mWorkHandler = new Handler();
        }

        // handleStarted is reported before any data is read, so an empty stream still produces a
        // start followed by a close.
        handleStarted();
        sampleAudioChunk();
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        NuanceLog.d("StreamRecorderSource stopRecordingInternal");
        handleSourceClosed();

        if (mWorkHandler != null) {
            // Drops any pending read so run is not called again after close.
            mWorkHandler.removeCallbacksAndMessages(null);
        }

        try {
            mInput.close();
        } catch (IOException e) {
            NuanceLog.e("Close input stream failed, " + e.getMessage());
        }
    }

    @Override
    protected boolean isCodecSupported(AudioType codecType) {
        return true;
    }

    @Override
    public void run() {
        try {
            // A short read still converts the whole buffer, so the bytes past read are left over
            // from the previous chunk.
            int read = mInput.read(mBuffer, 0, mBuffer.length);
            // End of stream goes through the same path as an I/O error, stopping the recording and
            // closing the stream.
            if (read == -1) {
                throw new IOException("No data to read, stop recording.");
            }

            AudioType audioType = getAudioType();
            short[] chunk = bytesToShorts(mBuffer);
            handleNewAudio(new AudioChunk(audioType, chunk));
            mRecordLength += read;

        } catch (IOException e) {
            stopRecordingInternal();
            return;
        }

        // Reached only after a successful read; each read schedules the next one.
        sampleAudioChunk();
    }

    private void sampleAudioChunk() {
        mWorkHandler.postDelayed(this, mReadInterval);
    }

    /**
     * Little-endian pairs: the even byte is the low half and the odd byte the high half; an odd
     * trailing byte becomes a sample with a zero high byte.
     */
    private short[] bytesToShorts(byte[] data) {

        if (data == null || data.length == 0) {
            return null;
        }

        int dataSize = data.length + (data.length % 2);
        short s1;
        short s2;

        // 每bytesToShort个字节转换成一个short，低8位，高8位
        short[] convertedShorts = new short[(dataSize / 2)];
        int shortIndex = 0;
        int dataLimit = data.length;
        for (int i = 0; i < dataLimit; i += 2) {
            s1 = data[i];
            if ((i + 1) < dataLimit) {
                // 这个=2，需要先强转为short,然后左移8位
                s2 = (short) (((short) (data[i + 1])) << (2 * 4));
            } else {
                s2 = 0;
            }

            if (shortIndex < convertedShorts.length) {
                convertedShorts[shortIndex] = (short) ((s1 & 0xff) | (s2 & 0xff00));
                shortIndex++;
            }
        }

        return convertedShorts;
    }
}
