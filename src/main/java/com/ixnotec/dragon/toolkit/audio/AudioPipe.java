package com.ixnotec.dragon.toolkit.audio;

/**
 * A source fed by another source: it connects to an input source, takes its chunks and offers
 * them, changed or not, to its own sinks.
 *
 * @param <InputType> the type of chunk taken in
 * @param <OutputType> the type of chunk offered
 */
public abstract class AudioPipe<InputType extends AbstractAudioChunk, OutputType extends AbstractAudioChunk>
        extends AudioSource<OutputType> {

    private final AudioSink<InputType> inputSink = new AudioSink<InputType>() {
        @Override
        public void chunksAvailable(AudioSource<InputType> audioSource) {
            AudioPipe.this.chunksAvailable(audioSource, this);
        }

        @Override
        public void framesDropped(AudioSource<InputType> audioSource) {
            AudioPipe.this.framesDropped(audioSource, this);
        }

        @Override
        public void sourceClosed(AudioSource<InputType> audioSource) {
            AudioPipe.this.sourceClosed(audioSource, this);
        }
    };

    /** Connects the input, leaving any input connected before. */
    public void connectAudioSource(AudioSource<InputType> audioSource) {
        this.inputSink.connectAudioSource(audioSource);
    }

    /** Leaves the input. */
    public void disconnectAudioSource() {
        this.inputSink.disconnectAudioSource();
    }

    /** Leaves the input and frees what the pipe holds. */
    public void release() {
        disconnectAudioSource();
    }

    /** The input; null when none is connected. */
    protected AudioSource<InputType> getConnectedSource() {
        return this.inputSink.connectedSource();
    }

    /** The audio type of the input; null when none is connected. */
    protected AudioType getAudioTypeFromSource() {
        AudioSource<InputType> input = getConnectedSource();
        return (input != null) ? input.getAudioType() : null;
    }

    /** The input has chunks for the pipe's sink. */
    protected abstract void chunksAvailable(AudioSource<InputType> audioSource, AudioSink<InputType> audioSink);

    /** The input lost audio; passed on to the pipe's sinks. */
    protected void framesDropped(AudioSource<InputType> audioSource, AudioSink<InputType> audioSink) {
        notifyFramesDropped();
    }

    /** The input is closed. */
    protected abstract void sourceClosed(AudioSource<InputType> audioSource, AudioSink<InputType> audioSink);
}
