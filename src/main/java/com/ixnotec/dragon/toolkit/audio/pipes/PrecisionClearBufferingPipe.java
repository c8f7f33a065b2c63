package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * <p>
 * Creates a pipe that queues its incoming chunks in order to send them back later.
 * The pipe can also be cleared according to audio duration. 
 * </p>
 * <p>
 * <code>AudioSink</code> is assumed to get <code>AudioChunkType</code> as long as it is able to pull
 * one.
 * </p>
 */
public class PrecisionClearBufferingPipe extends BufferingPipe<AudioChunk> {

    /**
     * Creates a pipe that queues its incoming chunks in order to send them back later.
     */
    public PrecisionClearBufferingPipe() {
        this(10000);
    }

    /**
     * Creates a pipe that queues its incoming chunks in order to send them back later.
     * 
     * @param maxChunks maximum number of buffered audio chunk.
     */
    public PrecisionClearBufferingPipe(int maxChunks) {
        super(AudioType.UNKNOWN, maxChunks);
    }

   
    /**
     * Cleans buffers before a certain point. Data before the provided
     * timestamp will be cleared.
     * It starts clearing chunks from the beginning of the buffer until
     * it finds a chunk that follows or fully contains the specified
     * timestamp. Then it keeps the audio after the specified timestamp.
     * @param timeStamp - the timestamp before which the buffer is
     *                    deleted, in milliseconds > 0
     */
    public void clearBuffersBeforeTimestamp(long timeStamp) {
        Preconditions.checkArgument("timestamp", "timestamp > 0", (timeStamp > 0));
        boolean notFoundAfterChunk = true;

        while (notFoundAfterChunk) {
            // An empty buffer ends the loop, so a timestamp past all audio clears everything.
            if (getChunksAvailable() == 0) break;

            AudioChunk ch = (AudioChunk) getAudioChunk();
            // Chunks that end at or before the timestamp are dropped whole.
            if (ch.audioEndTimestamp > timeStamp) {
                // we are in the right Chunk
                if (ch.audioTimestamp < timeStamp) {
                    // chunk contains the sync position
                    int trimmingDuration =
                            (int) (ch.audioDuration - (timeStamp - ch.audioTimestamp));
                    // Trim example: a chunk from 100 to 300 ms with a timestamp of 250 keeps 50
                    // ms, starting at the sample for 150 ms.
                    if (trimmingDuration > 0) {
                        int sampleCount2keep = ch.audioType.getSampleCount(trimmingDuration);
                        // recreate new chunk starting with audio sync position
                        short[] streamRemain = new short[sampleCount2keep];
                        short[] stream = ch.audioShorts;
                        int indxStartCopy =
                                ch.audioType.getSampleCount((int) (timeStamp - ch.audioTimestamp));

                        System.arraycopy(stream, indxStartCopy, streamRemain, 0, sampleCount2keep);

                        AudioChunk remainCh = new AudioChunk(ch.audioType, streamRemain,
                                ch.audioEndTimestamp - trimmingDuration);
                        // The trimmed remainder goes back to the front of the buffer, so order is
                        // kept.
                        putBackAudioChunk(remainCh, false);
                    }
                } else
                    putBackAudioChunk(ch, false);
                notFoundAfterChunk = false;
                break;
            }
        }
    }
    

    
    /**
     * Cleans buffers after a certain point. Data after the provided
     * timestamp will be cleared.
     * It starts clearing chunks from the end of the buffer until it
     * finds a chunk that precedes or fully contains the spesified
     * timestamp. Then it keeps the audio before the specified timestamp.
     * @param timeStamp - the timestamp after which the buffer is deleted,
     *                    in milliseconds > 0
     */
    public void clearBuffersAfterTimestamp(long timeStamp) {
        Preconditions.checkArgument("timestamp", "timestamp > 0", (timeStamp > 0));
        boolean notFoundBeforeChunk = true;

        while (notFoundBeforeChunk) {
            if (getChunksAvailable() == 0) {
                break;
            }

            // Works from the newest chunk back; chunks starting at or after the timestamp are
            // dropped.
            AudioChunk ch = (AudioChunk) removeLastAudioChunk();

            if (ch.audioTimestamp < timeStamp) {
                // chunk sync position
                if (ch.audioEndTimestamp > timeStamp) {
                    // chunk might contains the sync position
                    int trimmingDuration = (int) (ch.audioDuration - (ch.audioEndTimestamp - timeStamp));
                    if (trimmingDuration > 0) {
                        int sampleCount2keep = ch.audioType.getSampleCount(trimmingDuration);
                        // recreate new chunk ending with audio sync position
                        short[] streamRemain = new short[sampleCount2keep];
                        short[] stream = ch.audioShorts;

                        System.arraycopy(stream, 0, streamRemain, 0, sampleCount2keep);

                        AudioChunk remainCh = new AudioChunk(ch.audioType, streamRemain, ch.audioTimestamp);
                        // The kept head goes back to the tail, with its original start timestamp.
                        putBackAudioChunk(remainCh, true);
                    }
                } else {
                    putBackAudioChunk(ch, true);
                }
                notFoundBeforeChunk = false;
            }
        }
    }
    

    /**
     * Removes the audio before one timestamp and after another.
     * @deprecated
     * Use {@link #clearBuffersBeforeAndAfterTimestamps(long, long)} instead.
     * @param startTs - the timestamp before which data will be removed,
     *                  in milliseconds > 0
     * @param endTs - the timestamp after which data will be removed,
     *                  in milliseconds > 0
     */
    @Deprecated
    public void clearBuffers(final long startTs,
                  final long endTs) {
        Preconditions.checkArgument("startTimestamp",
                "startTimestamp > 0", startTs > 0);
        Preconditions.checkArgument("endTimestamp",
                "endTimestamp > 0", endTs > 0);
        Preconditions.checkArgument("startTimestamp, endTimestamp",
                "startTimestamp < endTimestamp",startTs < endTs);

        // Front trim runs first; both trims work on the same buffer, so the order only changes
        // which end is scanned.
        clearBuffersBeforeTimestamp(startTs);
        clearBuffersAfterTimestamp(endTs);
    }


    /**
     * Removes the audio before one timestamp and after another.
     * 
     * @param beforeTs - the timestamp before which data will be removed, in milliseconds > 0
     * @param afterTs - the timestamp after which data will be removed, in milliseconds > 0
     */
    public void clearBuffersBeforeAndAfterTimestamps(final long beforeTs,
                                                     final long afterTs) {
        Preconditions.checkArgument("beforeTimestamp", "beforeTimestamp > 0", beforeTs > 0);
        Preconditions.checkArgument("afterTimestamp", "afterTimestamp > 0", afterTs > 0);
        Preconditions.checkArgument("beforeTimestamp, afterTimestamp", "beforeTimestamp < afterTimestamp",
                beforeTs < afterTs);

        // Checks make sure before < after, so the two trims cannot overlap.
        clearBuffersBeforeTimestamp(beforeTs);
        clearBuffersAfterTimestamp(afterTs);
    }
    
    


}
