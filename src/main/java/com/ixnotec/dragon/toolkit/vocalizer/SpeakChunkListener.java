package com.ixnotec.dragon.toolkit.vocalizer;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.util.internal.ThreadUtil;

/**
 * Called on the worker thread for every chunk that native generation produces.
 */
final class SpeakChunkListener implements NativeVocalizer.SpeakListener {
    final SpeakTask task;

    SpeakChunkListener(SpeakTask task) {
        this.task = task;
    }

    @Override
    public final void onNewChunk(AudioChunk chunk, boolean last) {
        // Slow generation down while more chunks are buffered than allowed
        if (this.task.source.bufferSize >= 0) {
            int chunksAvailable = this.task.source.getChunksAvailable();
            // No sleep happens unless the number of available chunks is above bufferSize.
            int delay = (chunksAvailable - this.task.source.bufferSize) * this.task.source.volume;
            if (delay > 0) {
                ThreadUtil.sleep(delay);
            }
        }
        // Chunks are passed to the source only on the callback thread.
        this.task.vocalizer.callbackHandler.post(new ChunkDeliveryTask(this, chunk, last));
    }
}
