package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sinks.PlayerSink;
import com.ixnotec.dragon.toolkit.audio.sources.RecorderSource;
import com.ixnotec.dragon.toolkit.util.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides audio recording and playback through the native audio layer. It creates the recorder sources
 * and player sinks and keeps track of them so they can be stopped when the native audio is released.
 */
public class NativeAudioManager {

    /**
     * All native calls are made on this worker thread's handler, and sources and sinks share it.
     */
    private final WorkerThread workerThread;
    private final Handler handler;

    private final NativeAudio audio;

    /**
     * Weak references let unused sources and sinks be collected, while release can still stop the
     * live ones.
     */
    private final List<WeakReference<RecorderSource<AudioChunk>>> recorderSources;
    private final ArrayList<WeakReference<PlayerSink>> playerSinks;

    /**
     * Creates a new instance.
     */
    public NativeAudioManager() {
        workerThread = new WorkerThread(NativeAudioManager.class.getName());

        audio = new NativeAudioImpl();
        recorderSources = new ArrayList<WeakReference<RecorderSource<AudioChunk>>>();
        playerSinks = new ArrayList<WeakReference<PlayerSink>>();

        workerThread.start();
        handler = workerThread.getHandler();

        // Initialization is posted, not run inline, so the native layer is created on the worker
        // thread before any queued work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                audio.initialize();
            }
        });

    }

    /**
     * Releases all native resources and stops all recording and playback adapters originating from this instance.
     */
    public void release() {
        for (WeakReference<RecorderSource<AudioChunk>> ref : recorderSources) {
            RecorderSource<AudioChunk> s = ref.get();
            if (s != null) {
                s.stopRecording();
            }
        }

        for (WeakReference<PlayerSink> ref : playerSinks) {
            PlayerSink s = ref.get();
            if (s != null) {
                s.stopPlaying();
            }
        }

        // Native release is queued after the stop calls, then the worker thread is stopped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                audio.release();
            }
        });

        workerThread.stop();
    }

    /**
     * Create a new native recorder source.
     * 
     * @param type
     *            the requested audio type (the source always records PCM 16kHz)
     * @return the new recorder source
     */
    public RecorderSource<AudioChunk> createRecorderSource(AudioType type) {
        // The requested type is ignored; the recorder always produces PCM 16 kHz.
        NativeRecorderSource ret = new NativeRecorderSource(AudioType.PCM_16k, audio, handler);

        // Cleared references are pruned here. Decrementing i revisits the index that shifted down
        // after removal.
        for (int i = 0; i < recorderSources.size(); i++) {
            RecorderSource<AudioChunk> s = recorderSources.get(i).get();
            if (s == null) {
                recorderSources.remove(i);
                i--;
            }
        }

        recorderSources.add(new WeakReference<RecorderSource<AudioChunk>>(ret));

        return ret;
    }

    /**
     * Create a new native player sink.
     * 
     * @param type
     *            the audio type to send to the native layer (only PCM 16kHz supported)
     * @return the new player sink
     */
    public PlayerSink createPlayerSink(AudioType type) {
        NativePlayerSink ret = new NativePlayerSink(type, audio, handler);

        for (int i = 0; i < playerSinks.size(); i++) {
            PlayerSink s = playerSinks.get(i).get();
            if (s == null) {
                playerSinks.remove(i);
                i--;
            }
        }

        playerSinks.add(new WeakReference<PlayerSink>(ret));

        return ret;
    }
}
