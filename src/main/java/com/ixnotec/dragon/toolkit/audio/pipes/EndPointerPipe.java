package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * Expectations - the pipe expects a single chunk at a time - SPEECH, NO-SPEECH, or UNKNOWN EP The pipe takes advantage of the signal detection algorithm already run at the AudioChunk generation
 * level.
 */

public class EndPointerPipe extends BufferingPipe<AudioChunk> {

    private final SpeechDetectionListener listener;
    private boolean speechStarted;
    private boolean speechEnded;

    public EndPointerPipe(final SpeechDetectionListener listener) {
        Preconditions.checkNotNull("listener", listener);
        this.listener = listener;
        speechStarted = false;
        speechEnded = false;
    }

    /*
     * (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe#onChunkBuffered(com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk)
     */
    @Override
    protected void onChunkBuffered(final AudioChunk chunk) {
        // Start and end are each reported at most once per pipe: the end check runs only after a
        // SPEECH chunk has started speech, so a leading NO_SPEECH chunk never fires an end event.
        if (!speechStarted) {

            if (chunk.audioSpeechStatus == AbstractAudioChunk.SpeechStatus.SPEECH) {
                speechStarted = true;

                listener.onStartOfSpeech();
            }

        } else if (!speechEnded) {

            if (chunk.audioSpeechStatus == AbstractAudioChunk.SpeechStatus.NO_SPEECH) {
                speechEnded = true;
                listener.onEndOfSpeech();
            }

        }
        // The chunk is buffered whatever its status, so listeners are notified before the chunk
        // becomes available downstream.
        super.onChunkBuffered(chunk);
    }

}
