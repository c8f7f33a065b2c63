package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Creates a pipe that queues it's incoming chunks in order to send them back in a periodic fashion.
 * </p>
 * <p>
 * <code>AudioSink</code> is assumed to get <code>AudioChunkType</code> as long as it is able to pull one.
 * </p>
 * 
 * @param <AudioChunkType> The type of <code>AudioChunk</code>.
 */
public class PeriodicUpdaterPipe<AudioChunkType extends AbstractAudioChunk> extends BufferingPipe<AudioChunkType> {

    private int intervalMs = 1;
    private Timer timer = null;
    private boolean closePending = false;
    private boolean paused = false;

    private ChunkCounts counters = new ChunkCounts();

    /**
     * <p>
     * Creates a pipe that performs a periodic update. <p>
     *
     * @param intervalMs - the time interval, in milliseconds
     */
    public PeriodicUpdaterPipe(int intervalMs) {

        // initialize variable
        this.intervalMs = intervalMs;

        // create timer and attach update task with period @intervalMs
        timer = new Timer();
        // The first tick comes one interval after construction, and the timer starts now, before
        // any source is connected.
        timer.scheduleAtFixedRate(updateTask, this.intervalMs, this.intervalMs);
    }

    /**
     * Creates a pipe that performs a periodic update with default duration
     */
    public PeriodicUpdaterPipe() {
        this(400);
    }

    /**
     * Pause the update of the pipe. Chunks will continue to be buffered, but will not be accessible to the consumer of the pipe (both,
     * via pull, and via push notification).
     */
    public void pauseUpdater() {
        this.paused = true;
    }

    /**
     * Resume to continue the update of the pipe. Whatever chunks that were buffered while the updater was paused will be made available
     * to the consumer of the pipe, assuming the consumer has already acquired a chunk via a pull.
     */
    public void resumeUpdater() {
        this.paused = false;
    }

    /**
     * Shared between the timer thread and the audio thread; every read and write happens under its
     * monitor.
     */
    private final class ChunkCounts {
        public int received = 0;
        public int delivered = 0;
        public int ticks = 0;
    }

    final private TimerTask updateTask = new TimerTask() {

        @Override
        public final void run() {

            boolean doNotify = false;
            boolean doClose = false;

            synchronized (counters) {
                counters.ticks++;

                // Notify only while more than one chunk is waiting, so the last chunk is held back
                // until close.
                if (counters.received - counters.delivered > 1) {
                    doNotify = true;
                } else if (closePending && counters.received - counters.delivered == 1) {
                    // close once only the last chunk remains undelivered
                    doClose = true;
                }
            }

            if (doNotify) {
                if (!paused) {
                    notifyChunksAvailable();
                }
            } else if (doClose) {
                // The timer is cancelled first so it never fires after the close is reported.
                timer.cancel();
                notifySourceClosed();
            }
        }
    };

    @Override
    protected void chunksAvailable(AudioSource<AudioChunkType> source,
                                   AudioSink<AudioChunkType> sink) {

        // use getChunksAvailableForSink(sink) in order to allow for multiple sinks
        int increaseCount = source.getChunksAvailableForSink(sink);

        // Count increase
        synchronized (counters) {
            // Counts are kept even while paused, so buffered chunks are still tracked when the
            // pipe resumes.
            counters.received += increaseCount;
            int d = counters.delivered;
        }

        // do nothing if paused

        if (!paused) {
            super.chunksAvailable(source, sink);
        }
    }

    @Override
    public int getChunksAvailable() {
        boolean superChunksAvailable = false;

        // do nothing if paused

        if (!paused) {
            synchronized (counters) {
                // Nothing is offered before the first tick, which limits delivery to the timer's
                // pace.
                superChunksAvailable = (counters.ticks > 0);
            }
        }

        // if superChunksAvailable is only <code>true</code>
        // we query super to get the real count
        return superChunksAvailable ? super.getChunksAvailable() : 0;
    }

    @Override
    protected AudioChunkType getAudioChunk() {
        AudioChunkType chunk = null;

        // do nothing if paused

        if (!paused) {
            synchronized (counters) {
                int receivedChunkCount = counters.received;
                int deliveredChunkCount = counters.delivered;
                int ticks = counters.ticks;

                if (ticks > 0) {
                    // Each tick allows one pull, so a consumer gets at most one chunk per interval
                    // on average.
                    counters.ticks--;
                    chunk = super.getAudioChunk();

                    if (chunk != null) {
                        counters.delivered++;
                    }
                }
            }
        }

        return chunk;
    }

    @Override
    protected void sourceClosed(AudioSource<AudioChunkType> source,
                                AudioSink<AudioChunkType> sink) {
        boolean doClose = false;

        synchronized (counters) {
            int receivedChunkCount = counters.received;
            int deliveredChunkCount = counters.delivered;

            // If everything has been delivered, close now; otherwise the timer closes once one
            // chunk remains.
            doClose = receivedChunkCount == deliveredChunkCount;

            if (!doClose) {
                closePending = true;
            }
        }

        if (doClose) {
            timer.cancel();
            super.sourceClosed(source, sink);
        }
    }
}
