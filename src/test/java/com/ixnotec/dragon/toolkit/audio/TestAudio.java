package com.ixnotec.dragon.toolkit.audio;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** A source the test fills and a sink that keeps what it gets, for driving audio chains. */
public final class TestAudio {

    private TestAudio() {
    }

    /** A source of the chunks it is given: the test's thread adds them while a recognizer's worker pulls them. */
    public static final class Source<T extends AbstractAudioChunk> extends AudioSource<T> {
        private final AudioType type;
        private final LinkedList<T> chunks = new LinkedList<T>();
        private boolean closed;

        public Source(AudioType type) {
            this.type = type;
        }

        @SafeVarargs
        public final void add(T... added) {
            synchronized (chunks) {
                for (T chunk : added) {
                    chunks.add(chunk);
                }
            }
            notifyChunksAvailable();
        }

        public void close() {
            closed = true;
            notifySourceClosed();
        }

        @Override
        public AudioType getAudioType() {
            return type;
        }

        @Override
        public boolean isActive() {
            synchronized (chunks) {
                return !closed || !chunks.isEmpty();
            }
        }

        @Override
        public int getChunksAvailable() {
            synchronized (chunks) {
                return chunks.size();
            }
        }

        @Override
        protected T getAudioChunk() {
            synchronized (chunks) {
                return chunks.poll();
            }
        }
    }

    /** A sink keeping every chunk it gets. */
    public static final class Sink<T extends AbstractAudioChunk> extends AudioSink<T> {
        public final List<T> chunks = new ArrayList<T>();
        public boolean closed;

        @Override
        public void chunksAvailable(AudioSource<T> audioSource) {
            chunks.addAll(audioSource.getAllAudioChunksForSink(this));
        }

        @Override
        public void framesDropped(AudioSource<T> audioSource) {
        }

        @Override
        public void sourceClosed(AudioSource<T> audioSource) {
            chunks.addAll(audioSource.getAllAudioChunksForSink(this));
            closed = true;
        }

        public int samples() {
            int count = 0;
            for (T chunk : chunks) {
                count += chunk.audioShorts.length;
            }
            return count;
        }
    }

    /** @return a tone of the given length at 16 kHz: a 400 Hz sine of the given amplitude */
    public static short[] tone(int samples, int amplitude) {
        short[] out = new short[samples];
        for (int i = 0; i < samples; i++) {
            out[i] = (short) (amplitude * Math.sin(2 * Math.PI * 400 * i / 16000.0));
        }
        return out;
    }
}
