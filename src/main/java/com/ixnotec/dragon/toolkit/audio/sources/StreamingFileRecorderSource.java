package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a file of raw 16-bit little-endian PCM as if it were recorded: one 20 ms chunk every
 * 20 ms, on the thread that starts the recording (it needs a Looper). At the end of the file it
 * starts again when looping, else the recording ends.
 */
public class StreamingFileRecorderSource extends RecorderSource<AudioChunk> {
    private static final int CHUNK_LENGTH_MS = 20;

    private final String fileName;
    private final boolean loop;
    private InputStream input;
    private Handler handler;
    private long startTime;
    private long samplesRead;

    private final Runnable readTask = new Runnable() {
        @Override
        public void run() {
            readChunk();
        }
    };

    /**
     * @param audioType the type of the audio in the file; must be PCM
     * @param fileName the path of the file
     * @param loop true to play the file again and again
     */
    public StreamingFileRecorderSource(AudioType audioType, String fileName, boolean loop) {
        super(audioType, null);
        this.fileName = fileName;
        this.loop = loop;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        if (Looper.myLooper() == null) {
            Logger.error(this, "A Looper is needed to stream " + this.fileName);
            return false;
        }
        try {
            this.input = new FileInputStream(this.fileName);
        } catch (IOException e) {
            Logger.error(this, "Unable to open " + this.fileName, e);
            return false;
        }
        this.handler = new Handler(Looper.myLooper());
        this.startTime = SystemClock.uptimeMillis();
        handleStarted();
        this.handler.post(this.readTask);
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        finish();
    }

    private void readChunk() {
        AudioType audioType = getAudioType();
        byte[] bytes = new byte[audioType.getSampleCount(CHUNK_LENGTH_MS) * 2];
        try {
            int read = readFully(bytes);
            if (read <= 0 && this.loop) {
                this.input.close();
                this.input = new FileInputStream(this.fileName);
                read = readFully(bytes);
            }
            if (read <= 0) {
                finish();
                return;
            }
            short[] samples = new short[read / 2];
            for (int i = 0; i < samples.length; i++) {
                samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
            }
            handleNewAudio(new AudioChunk(audioType, samples, this.startTime + audioType.getDuration((int) this.samplesRead)));
            this.samplesRead += samples.length;
            this.handler.postDelayed(this.readTask, CHUNK_LENGTH_MS);
        } catch (IOException e) {
            Logger.error(this, "Error reading " + this.fileName, e);
            finish();
        }
    }

    private int readFully(byte[] bytes) throws IOException {
        int total = 0;
        int read;
        while (total < bytes.length && (read = this.input.read(bytes, total, bytes.length - total)) > 0) {
            total += read;
        }
        return total;
    }

    private void finish() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.readTask);
        }
        if (this.input != null) {
            try {
                this.input.close();
            } catch (IOException e) {
                Logger.warn(this, "Error closing " + this.fileName);
            }
            this.input = null;
        }
        handleSourceClosed();
    }
}
