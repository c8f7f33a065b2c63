package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * Runs on the callback thread. It drops chunks from a source that is no longer current, for
 * example after cancelTts or close.
 */
final class ChunkDeliveryTask implements Runnable {
    final AudioChunk chunk;
    final boolean last;
    final SpeakChunkListener speakListener;

    ChunkDeliveryTask(SpeakChunkListener speakListener, AudioChunk chunk, boolean last) {
        this.speakListener = speakListener;
        this.chunk = chunk;
        this.last = last;
    }

    @Override
    public final void run() {
        if (this.speakListener.task.source == this.speakListener.task.vocalizer.currentSource) {
            if (!this.speakListener.task.source.isClosed()) {
                if (this.chunk != null) {
                    this.speakListener.task.source.addChunk(this.chunk);
                }
                if (this.last) {
                    String text = this.speakListener.task.source.text;
                    // finish(true) is called only on the chunk flagged as last.
                    this.speakListener.task.source.finish(true);
                }
            } else {
                Logger.error(this.speakListener.task.vocalizer, "TTS job was completed, but still in queue!");
                // A closed source still in the current slot is removed from it, so later chunks
                // for it are ignored.
                this.speakListener.task.vocalizer.currentSource = null;
            }
        }
    }
}
