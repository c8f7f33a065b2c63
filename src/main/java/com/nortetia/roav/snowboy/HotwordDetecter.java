package com.nortetia.roav.snowboy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ai.kitt.snowboy.SnowboyDetect;

/**
 * Finds the hot word ("Alexa") in 16-bit mono PCM with the Snowboy engine. Made with an init listener: the
 * engine's resource and model are copied from the assets (snowboy/) and loaded on a worker thread, and the listener
 * is told on the main thread. Detections run one at a time on that worker thread; the PCM, at the sample rate set,
 * is resampled to the engine's rate and fed in 100 ms chunks.
 */
public class HotwordDetecter {

    private static final String ASSET_DIR = "snowboy";
    private static final String RESOURCE = "common.res";
    private static final String MODEL = "alexa.umdl";
    private static final int CHUNK_MS = 100;

    /**
     * Told on the main thread whether the engine loaded.
     */
    public interface InitListener {
        void onInitSuccess(HotwordDetecter detecter);

        void onInitFail(Exception e);
    }

    /**
     * Told on the worker thread how a detection goes; the time found is in milliseconds of the PCM read.
     */
    public interface DetectCallback {
        void onStarted();

        void onFound(long time);

        void onFinished();
    }

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private SnowboyDetect mDetector;
    private volatile int mSampleRate = 16000;
    private volatile float mSensitivity = 0.5f;

    public HotwordDetecter(Context context, InitListener listener) {
        Context appContext = context.getApplicationContext();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mExecutor.execute(() -> {
            try {
                File dir = new File(appContext.getFilesDir(), ASSET_DIR);
                String resource = copyAsset(appContext, dir, RESOURCE);
                String model = copyAsset(appContext, dir, MODEL);
                mDetector = new SnowboyDetect(resource, model);
                mainHandler.post(() -> listener.onInitSuccess(this));
            } catch (IOException e) {
                mainHandler.post(() -> listener.onInitFail(e));
            }
        });
    }

    private static String copyAsset(Context context, File dir, String name) throws IOException {
        File file = new File(dir, name);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        try (InputStream in = context.getAssets().open(ASSET_DIR + "/" + name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return file.getPath();
    }

    /**
     * The sample rate of the PCM given to {@link #detect}.
     */
    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    /**
     * 0 to 1: higher finds more words and more false ones.
     */
    public void setSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
    }

    /**
     * Reads the PCM to its end, reporting each hot word found; the stream is closed when done.
     */
    public void detect(InputStream pcm, DetectCallback callback) {
        mExecutor.execute(() -> {
            callback.onStarted();
            int sampleRate = mSampleRate;
            mDetector.SetSensitivity(String.valueOf(mSensitivity));
            mDetector.Reset();
            byte[] chunk = new byte[sampleRate * CHUNK_MS / 1000 * 2];
            long samplesRead = 0;
            try {
                int length;
                while ((length = readChunk(pcm, chunk)) > 0) {
                    short[] samples = resample(chunk, length / 2, sampleRate, mDetector.SampleRate());
                    samplesRead += length / 2;
                    if (mDetector.RunDetection(samples, samples.length) > 0) {
                        callback.onFound(samplesRead * 1000 / sampleRate);
                    }
                }
            } catch (IOException e) {
                // A failed stream ends the detection.
            } finally {
                try {
                    pcm.close();
                } catch (IOException ignored) {
                }
                callback.onFinished();
            }
        });
    }

    /**
     * Fills the chunk unless the stream ends first; returns the bytes read.
     */
    private static int readChunk(InputStream in, byte[] chunk) throws IOException {
        int length = 0;
        int read;
        while (length < chunk.length && (read = in.read(chunk, length, chunk.length - length)) > 0) {
            length += read;
        }
        return length;
    }

    /**
     * Little-endian 16-bit samples from one rate to another, by linear interpolation.
     */
    private static short[] resample(byte[] pcm, int count, int fromRate, int toRate) {
        short[] out = new short[(int) ((long) count * toRate / fromRate)];
        for (int i = 0; i < out.length; i++) {
            double position = (double) i * fromRate / toRate;
            int index = (int) position;
            int next = Math.min(index + 1, count - 1);
            double fraction = position - index;
            out[i] = (short) (sample(pcm, index) * (1 - fraction) + sample(pcm, next) * fraction);
        }
        return out;
    }

    private static int sample(byte[] pcm, int index) {
        return (short) ((pcm[2 * index] & 0xFF) | pcm[2 * index + 1] << 8);
    }
}
