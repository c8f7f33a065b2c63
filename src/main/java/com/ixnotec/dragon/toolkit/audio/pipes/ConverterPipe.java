package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioPipe;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.LinkedList;

/**
 * A pipe that converts each input chunk into zero or more output chunks. It is initialized with
 * the input's audio type on the first input chunk and cleaned up when the input closes.
 *
 * @param <InputType> the type of chunk taken in
 * @param <OutputType> the type of chunk offered
 */
public abstract class ConverterPipe<InputType extends AbstractAudioChunk, OutputType extends AbstractAudioChunk>
        extends AudioPipe<InputType, OutputType> {
    private final int maxChunks;
    private final LinkedList<OutputType> converted = new LinkedList<OutputType>();
    private boolean initialized;
    private boolean closed;

    /** A pipe keeping any number of converted chunks. */
    public ConverterPipe() {
        this(0);
    }

    /**
     * @param maxChunks the most converted chunks kept for the sinks; 0 for no limit
     */
    public ConverterPipe(int maxChunks) {
        this.maxChunks = maxChunks;
    }

    /** Converts one input chunk; null or an empty array when it gives no output yet. */
    protected abstract OutputType[] convert(InputType chunk);

    /** Prepares the conversion of audio of the given input type. */
    protected abstract void initialize(AudioType audioSourceType);

    /** Frees what {@link #initialize(AudioType)} set up. */
    protected abstract void cleanup();

    /** True when audio of the given input type can be converted. */
    protected boolean isAudioSourceTypeSupported(AudioType audioSourceType) {
        return true;
    }

    @Override
    public void connectAudioSource(AudioSource<InputType> audioSource) {
        synchronized (this.converted) {
            this.closed = false;
        }
        super.connectAudioSource(audioSource);
    }

    @Override
    public void release() {
        super.release();
        finish();
    }

    @Override
    public boolean isActive() {
        synchronized (this.converted) {
            return !this.closed || !this.converted.isEmpty();
        }
    }

    @Override
    public int getChunksAvailable() {
        synchronized (this.converted) {
            return this.converted.size();
        }
    }

    @Override
    protected OutputType getAudioChunk() {
        synchronized (this.converted) {
            return this.converted.poll();
        }
    }

    @Override
    protected void chunksAvailable(AudioSource<InputType> audioSource, AudioSink<InputType> audioSink) {
        if (!this.initialized) {
            AudioType sourceType = audioSource.getAudioType();
            if (!isAudioSourceTypeSupported(sourceType)) {
                Logger.error(this, "Unsupported audio type " + sourceType);
                audioSource.getAllAudioChunksForSink(audioSink);
                return;
            }
            initialize(sourceType);
            this.initialized = true;
        }
        boolean added = false;
        boolean dropped = false;
        for (InputType chunk : audioSource.getAllAudioChunksForSink(audioSink)) {
            OutputType[] output = convert(chunk);
            if (output == null) {
                continue;
            }
            synchronized (this.converted) {
                for (OutputType out : output) {
                    if (out != null) {
                        this.converted.addLast(out);
                        added = true;
                    }
                }
                while (this.maxChunks > 0 && this.converted.size() > this.maxChunks) {
                    this.converted.removeFirst();
                    dropped = true;
                }
            }
        }
        if (dropped) {
            notifyFramesDropped();
        }
        if (added) {
            notifyChunksAvailable();
        }
    }

    @Override
    protected void sourceClosed(AudioSource<InputType> audioSource, AudioSink<InputType> audioSink) {
        // Chunks still held by the input are taken in before the close is passed on.
        if (audioSource.getChunksAvailableForSink(audioSink) > 0) {
            chunksAvailable(audioSource, audioSink);
        }
        finish();
        synchronized (this.converted) {
            this.closed = true;
        }
        notifySourceClosed();
    }

    private void finish() {
        if (this.initialized) {
            this.initialized = false;
            cleanup();
        }
    }
}
