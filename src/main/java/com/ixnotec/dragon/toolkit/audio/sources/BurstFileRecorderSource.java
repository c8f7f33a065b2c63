package com.ixnotec.dragon.toolkit.audio.sources;

import android.os.SystemClock;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Offers the whole content of a file of raw 16-bit little-endian PCM at once, in 20 ms chunks,
 * as soon as the recording starts.
 */
public class BurstFileRecorderSource extends RecorderSource<AudioChunk> {
    private static final int CHUNK_LENGTH_MS = 20;

    private final String fileName;
    private final FileManager fileManager;
    private final boolean closeWhenDone;

    /**
     * @param audioType the type of the audio in the file; must be PCM
     * @param fileName the file, found through the file manager
     * @param fileManager the file manager holding the file
     * @param closeWhenDone true to end the recording once the file is offered; false to end it
     *            only on {@link #stopRecording()}
     */
    public BurstFileRecorderSource(AudioType audioType, String fileName, FileManager fileManager, boolean closeWhenDone) {
        super(audioType, null);
        this.fileName = fileName;
        this.fileManager = fileManager;
        this.closeWhenDone = closeWhenDone;
    }

    @Override
    protected boolean isCodecSupported(AudioType audioType) {
        return audioType.encoding == AudioType.Encoding.PCM_16;
    }

    @Override
    protected boolean startRecordingInternal(AudioType audioType) {
        byte[] bytes = readFile();
        if (bytes == null) {
            return false;
        }
        handleStarted();
        int chunkSamples = audioType.getSampleCount(CHUNK_LENGTH_MS);
        int sampleCount = bytes.length / 2;
        long startTime = SystemClock.uptimeMillis() - audioType.getDuration(sampleCount);
        for (int first = 0; first < sampleCount; first += chunkSamples) {
            short[] samples = new short[Math.min(chunkSamples, sampleCount - first)];
            for (int i = 0; i < samples.length; i++) {
                int b = 2 * (first + i);
                samples[i] = (short) ((bytes[b] & 0xff) | (bytes[b + 1] << 8));
            }
            handleNewAudio(new AudioChunk(audioType, samples, startTime + audioType.getDuration(first)));
        }
        if (this.closeWhenDone) {
            handleSourceClosed();
        }
        return true;
    }

    @Override
    protected void stopRecordingInternal() {
        handleSourceClosed();
    }

    private byte[] readFile() {
        InputStream input = this.fileManager.openFileForReading(this.fileName);
        if (input == null) {
            Logger.error(this, "Unable to open " + this.fileName);
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int read;
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } catch (IOException e) {
            Logger.error(this, "Error reading " + this.fileName, e);
            return null;
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                Logger.warn(this, "Error closing " + this.fileName);
            }
        }
    }
}
