package com.ixnotec.dragon.toolkit.audio.nat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

/**
 * JNI wrapper over the dmt_audio library; every object holds a native handle where 0 means none or
 * released.
 */
class NativeAudioImpl implements NativeAudio {

    static {
        System.loadLibrary("dmt_audio");
    }

    private long handle;

    @Override
    public boolean initialize() {
        // Calling initialize again destroys the previous native instance first, so it does not
        // leak.
        if (handle != 0) {
            audioDestroy(handle);
        }

        handle = audioCreate();
        return (handle != 0);
    }

    @Override
    public void release() {
        if (handle != 0) {
            audioDestroy(handle);
            handle = 0;
        }
    }

    @Override
    public Recorder createRecorder(int sampleRate) {
        if (handle != 0) {
            // Both recorder and player are created with a fixed 400 ms buffer duration.
            long rHandle = recorderCreate(handle, sampleRate, 400);
            // The recorder handle is not checked for 0, unlike the player handle below.
            return new RecorderImpl(rHandle);
        } else {
            return null;
        }
    }

    @Override
    public Player createPlayer(int sampleRate) {
        if (handle != 0) {
            long pHandle = playerCreate(handle, sampleRate, 400);
            if (pHandle != 0) {
                return new PlayerImpl(pHandle);
            }
        }
        return null;
    }

    /**
     * Reads fixed-size buffers from the native recorder. The value the native read returns is kept
     * as the chunk's timestamp.
     */
    private static final class RecorderImpl implements Recorder {

        private long handle;
        private final short[] buffer;
        private final int bufferDuration;
        private AudioChunk lastChunk;

        private RecorderImpl(long handle) {
            this.handle = handle;
            int bufferSize = getRecorderBufferSize(handle);
            buffer = new short[bufferSize];
            bufferDuration = getRecorderBufferDuration(this.handle);
        }

        @Override
        public final boolean start() {
            return (recorderStart(this.handle) == 0);
        }

        @Override
        public final boolean stop() {
            return (recorderStop(this.handle) == 0);
        }

        @Override
        public final int getBufferSizeMs() {
            return bufferDuration;
        }

        @Override
        public final AudioChunk read() {
            // A return of 0 means no audio is ready, and read returns null.
            int duration = recorderRead(handle, buffer);
            if (duration == 0) {
                return null;
            }

            // The buffer is copied because the shared buffer is overwritten by the next read.
            final short[] data = new short[buffer.length];
            System.arraycopy(buffer, 0, data, 0, data.length);
            AudioChunk ret = new AudioChunk(AudioType.PCM_16k, data, duration);

            // Consecutive chunks should be contiguous: the previous chunk's end timestamp should
            // equal the new chunk's start.
            if (lastChunk != null && lastChunk.audioEndTimestamp != duration) {
                Logger.warn(this, "Audio timestamp mismatch: " + lastChunk.audioTimestamp + " != " + duration);
            }

            lastChunk = ret;

            return ret;
        }

        @Override
        public final void release() {
            recorderDestroy(this.handle);
            handle = 0;
        }
    }

    /**
     * Queues written buffers until the native player reports a start time, then turns them into
     * chunks timestamped from that start.
     */
    private static final class PlayerImpl implements Player {

        private long handle;
        private final LinkedList<short[]> pendingBuffers;
        private final LinkedList<AudioChunk> playedChunks;
        private boolean hasStartTime;
        private int startTime;
        private int playedDuration;

        private PlayerImpl(long handle) {
            this.handle = handle;

            pendingBuffers = new LinkedList<short[]>();
            playedChunks = new LinkedList<AudioChunk>();
        }

        @Override
        public final boolean start() {
            boolean ret = playerStart(this.handle);
            if (ret) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final boolean stop() {
            return playerStop(this.handle);
        }

        @Override
        public final int write(short[] data) {
            int written = playerWrite(handle, data);

            if (written > 0) {
                // Only the accepted prefix is kept for played-audio tracking. For example, writing
                // 640 samples with 320 accepted keeps a 320-sample copy.
                if (written < data.length) {
                    short[] tmp = new short[written];
                    System.arraycopy(data, 0, tmp, 0, written);
                    data = tmp;
                }
                pendingBuffers.add(data);
            }

            if (!hasStartTime) {
                if (playerHasStartTime(handle)) {
                    hasStartTime = true;
                    startTime = getPlayerStartTime(handle);
                    playedDuration = 0;
                }
            } else if (!playerHasStartTime(handle)) {
                hasStartTime = false;
            }

            if (hasStartTime) {
                for (short[] buffer : pendingBuffers) {
                    // Each chunk starts where the previous one ended. For example, with a start of
                    // 1000 and a 20 ms chunk already played, the next is stamped 1020.
                    AudioChunk chunk = new AudioChunk(AudioType.PCM_16k, buffer, startTime + playedDuration);
                    playedDuration += chunk.audioDuration;
                    playedChunks.add(chunk);
                }

                pendingBuffers.clear();
            }

            return written;
        }

        @Override
        public final AudioChunk getPlayedAudio() {
            if (!playedChunks.isEmpty()) {
                return playedChunks.remove();
            } else {
                return null;
            }
        }

        @Override
        public final boolean isStalled() {
            return playerStalled(handle);
        }

        @Override
        public final void release() {
            playerDestroy(this.handle);
            this.handle = 0;
        }
    }

    static native long audioCreate();

    static native void audioDestroy(long handle);

    static native long playerCreate(long handle, int sampleRate, int bufferDuration);

    static native boolean playerStart(long handle);

    static native boolean playerStop(long handle);

    static native int playerWrite(long handle, short[] buffer);

    static native boolean playerStalled(long handle);

    static native void playerDestroy(long handle);

    static native long recorderCreate(long handle, int sampleRate, int bufferDuration);

    static native int recorderStart(long handle);

    static native int recorderStop(long handle);

    static native int recorderRead(long handle, short[] buffer);

    static native void recorderDestroy(long handle);

    static native int getRecorderBufferSize(long handle);

    static native int getRecorderBufferDuration(long handle);

    static native boolean playerHasStartTime(long handle);

    static native int getPlayerStartTime(long handle);

}
