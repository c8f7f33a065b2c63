package com.ixnotec.dragon.toolkit.audio.sources;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Records 16-bit PCM from the device microphone with {@link AudioRecord}. A reader thread reads
 * 20 ms chunks; they are reported on the thread that started the recording when it has a Looper.
 * Chunks are time-stamped from the samples read so far, so they follow each other without gaps.
 */
public class MicrophoneRecorderSource extends RecorderSource<AudioChunk> {
    private static final int CHUNK_LENGTH_MS = 20;
    private static final int BUFFER_LENGTH_MS = 400;

    private final int androidAudioSource;
    private volatile boolean done;
    private AudioRecord recorder;
    private Thread reader;

    /** Records from the voice recognition input. */
    public MicrophoneRecorderSource(AudioType audioType) {
        this(MediaRecorder.AudioSource.VOICE_RECOGNITION, audioType);
    }

    /**
     * @param androidAudioSource the input, one of {@link MediaRecorder.AudioSource}
     * @param audioType the type to record; must be PCM
     */
    public MicrophoneRecorderSource(int androidAudioSource, AudioType audioType) {
        super(audioType, null);
        this.androidAudioSource = androidAudioSource;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startRecordingInternal(final AudioType audioType) {
        int bufferSize = audioType.getSampleCount(BUFFER_LENGTH_MS) * 2;
        int minSize = AudioRecord.getMinBufferSize(audioType.frequency, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (minSize > bufferSize) {
            bufferSize = minSize;
        }
        try {
            this.recorder = new AudioRecord(this.androidAudioSource, audioType.frequency, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (this.recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.error(this, "AudioRecord could not be initialized");
                this.recorder.release();
                this.recorder = null;
                return false;
            }
            this.recorder.startRecording();
        } catch (RuntimeException e) {
            Logger.error(this, "Unable to start the microphone", e);
            if (this.recorder != null) {
                this.recorder.release();
                this.recorder = null;
            }
            return false;
        }

        Looper looper = Looper.myLooper();
        final Handler callbackHandler = (looper != null) ? new Handler(looper) : null;
        final AudioRecord record = this.recorder;
        this.done = false;
        this.reader = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[audioType.getSampleCount(CHUNK_LENGTH_MS)];
                long startTime = SystemClock.uptimeMillis();
                long samplesRead = 0;
                while (!done) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        if (read < 0) {
                            Logger.error(MicrophoneRecorderSource.this, "AudioRecord read error " + read);
                            break;
                        }
                        continue;
                    }
                    short[] samples = new short[read];
                    System.arraycopy(buffer, 0, samples, 0, read);
                    final AudioChunk chunk = new AudioChunk(audioType, samples,
                            startTime + audioType.getDuration((int) samplesRead));
                    samplesRead += read;
                    deliver(callbackHandler, new Runnable() {
                        @Override
                        public void run() {
                            handleNewAudio(chunk);
                        }
                    });
                }
                deliver(callbackHandler, new Runnable() {
                    @Override
                    public void run() {
                        releaseRecorder();
                        handleSourceClosed();
                    }
                });
            }
        }, "MicrophoneRecorderSource");
        this.reader.start();
        handleStarted();
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        this.done = true;
    }

    private void releaseRecorder() {
        if (this.recorder != null) {
            try {
                this.recorder.stop();
            } catch (IllegalStateException e) {
                Logger.warn(this, "AudioRecord was not recording");
            }
            this.recorder.release();
            this.recorder = null;
        }
    }

    private static void deliver(Handler handler, Runnable runnable) {
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
