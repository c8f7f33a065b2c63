package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer r2.5's SimpleExoPlayer (not served in that version). It prepares its MediaSource on a
 * playback thread; once the source knows its timeline it makes the period, and a render thread opens it, decodes it
 * and writes the PCM to the renderers (an android.media.AudioTrack) in real time, keeping {@link #LEAD_MS} ahead of
 * the clock. States, timeline, loading and errors reach the listeners on the thread that made the player; events
 * of an earlier prepare are dropped. A seek moves forward from the start of the period only (the decoded audio
 * before it is skipped); the window of every timeline here is static.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final long LEAD_MS = 100;
    private static final long SOURCE_ERROR_CHECK_MS = 100;

    private final Renderer[] renderers;
    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Object pauseLock = new Object();

    private volatile int generation;
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile Timeline timeline = Timeline.EMPTY;
    private volatile long seekPositionUs;
    private volatile AudioAttributes audioAttributes = new AudioAttributes.Builder().build();
    private volatile float volume = 1f;
    private volatile RenderThread renderThread;
    private volatile long endPositionUs = C.TIME_UNSET;

    // Playback thread only.
    private MediaSource mediaSource;
    private MediaPeriod mediaPeriod;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        renderers = renderersFactory.createRenderers(eventHandler, null, null, null, null);
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        for (Renderer renderer : renderers) {
            renderer.setVolume(volume);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        int gen = ++generation;
        seekPositionUs = 0;
        endPositionUs = C.TIME_UNSET;
        timeline = Timeline.EMPTY;
        playbackHandler.post(() -> releaseMedia());
        playbackHandler.post(() -> {
            this.mediaSource = mediaSource;
            try {
                mediaSource.prepareSource(this, true, (timeline, manifest) ->
                        playbackHandler.post(() -> onSourceInfoRefreshed(gen, timeline, manifest)));
            } catch (RuntimeException e) {
                postError(gen, ExoPlaybackException.createForUnexpected(e));
                return;
            }
            checkSourceError(gen);
        });
        postState(gen, STATE_BUFFERING);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            synchronized (pauseLock) {
                pauseLock.notifyAll();
            }
            int state = playbackState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public void seekTo(long positionMs) {
        seekPositionUs = positionMs * 1000;
    }

    public void stop() {
        generation++;
        playbackHandler.post(() -> releaseMedia());
        timeline = Timeline.EMPTY;
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, STATE_IDLE);
            }
        }
    }

    public void release() {
        generation++;
        playbackState = STATE_IDLE;
        playbackHandler.post(() -> releaseMedia());
        playbackThread.quitSafely();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    public boolean isCurrentWindowDynamic() {
        return false;
    }

    public long getDuration() {
        Timeline current = timeline;
        return current.isEmpty() ? C.TIME_UNSET : current.getPeriod(0, new Timeline.Period()).getDurationMs();
    }

    public long getCurrentPosition() {
        if (endPositionUs != C.TIME_UNSET) {
            return endPositionUs / 1000;
        }
        RenderThread thread = renderThread;
        return thread == null || thread.gen != generation ? 0 : thread.getPositionUs() / 1000;
    }

    public long getBufferedPosition() {
        if (endPositionUs != C.TIME_UNSET) {
            return endPositionUs / 1000;
        }
        RenderThread thread = renderThread;
        return thread == null || thread.gen != generation ? 0 : (thread.skippedUs + thread.writtenUs) / 1000;
    }

    // Playback thread.

    private void onSourceInfoRefreshed(int gen, Timeline timeline, Object manifest) {
        if (gen != generation || mediaSource == null) {
            return;
        }
        post(gen, () -> {
            this.timeline = timeline;
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        });
        if (mediaPeriod == null) {
            mediaPeriod = mediaSource.createPeriod(new MediaSource.MediaPeriodId(0), null);
            if (mediaPeriod == null) {
                postError(gen, ExoPlaybackException.createForUnexpected(new IllegalStateException("No media period")));
                return;
            }
            renderThread = new RenderThread(gen, mediaPeriod);
            renderThread.start();
        }
    }

    private void checkSourceError(int gen) {
        if (gen != generation || mediaSource == null || mediaPeriod != null) {
            return;
        }
        try {
            mediaSource.maybeThrowSourceInfoRefreshError();
            playbackHandler.postDelayed(() -> checkSourceError(gen), SOURCE_ERROR_CHECK_MS);
        } catch (IOException e) {
            postError(gen, ExoPlaybackException.createForSource(e));
        }
    }

    private void releaseMedia() {
        RenderThread thread = renderThread;
        if (thread != null && thread.gen != generation) {
            thread.cancel();
            renderThread = null;
        }
        if (mediaSource != null) {
            if (mediaPeriod != null) {
                mediaSource.releasePeriod(mediaPeriod);
            }
            mediaSource.releaseSource();
        }
        mediaPeriod = null;
        mediaSource = null;
    }

    // Any thread.

    private void post(int gen, Runnable event) {
        eventHandler.post(() -> {
            if (gen == generation) {
                event.run();
            }
        });
    }

    private void postState(int gen, int state) {
        post(gen, () -> {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void postLoading(int gen, boolean isLoading) {
        post(gen, () -> {
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        });
    }

    private void postError(int gen, ExoPlaybackException error) {
        post(gen, () -> {
            playbackState = STATE_IDLE;
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
    }

    /** Opens a period and writes its audio to the renderers in real time. */
    private final class RenderThread extends Thread {

        private final int gen;
        private final MediaPeriod mediaPeriod;
        private volatile boolean canceled;
        private volatile long skippedUs;
        private volatile long writtenUs;

        private RenderThread(int gen, MediaPeriod mediaPeriod) {
            super("ExoPlayer:Render");
            this.gen = gen;
            this.mediaPeriod = mediaPeriod;
        }

        private void cancel() {
            canceled = true;
            interrupt();
            mediaPeriod.release();
        }

        private long getPositionUs() {
            return skippedUs + (renderers.length == 0 ? writtenUs : renderers[0].getPositionUs());
        }

        @Override
        public void run() {
            boolean enabled = false;
            try {
                postLoading(gen, true);
                mediaPeriod.prepare();
                int sampleRate = mediaPeriod.getSampleRate();
                int channelCount = mediaPeriod.getChannelCount();
                for (Renderer renderer : renderers) {
                    renderer.enable(sampleRate, channelCount, audioAttributes, volume);
                }
                enabled = true;
                // Through the playback thread, so a timeline the period just refreshed is delivered first.
                playbackHandler.post(() -> postState(gen, STATE_READY));
                short[] buffer = new short[sampleRate / 20 * channelCount];
                long clockStartMs = System.currentTimeMillis();
                long decodedFrames = 0;
                int read;
                while (!canceled && (read = mediaPeriod.read(buffer)) != -1) {
                    int frames = read / channelCount;
                    int skipFrames = (int) Math.max(0, Math.min(frames, seekPositionUs * sampleRate / 1000000 - decodedFrames));
                    decodedFrames += frames;
                    if (skipFrames > 0) {
                        skippedUs += skipFrames * 1000000L / sampleRate;
                    }
                    if (skipFrames == frames) {
                        continue;
                    }
                    clockStartMs += waitWhilePaused();
                    for (Renderer renderer : renderers) {
                        renderer.render(buffer, skipFrames * channelCount, read - skipFrames * channelCount);
                    }
                    writtenUs += (frames - skipFrames) * 1000000L / sampleRate;
                    long aheadMs = writtenUs / 1000 - (System.currentTimeMillis() - clockStartMs);
                    if (aheadMs > LEAD_MS) {
                        Thread.sleep(aheadMs - LEAD_MS);
                    }
                }
                postLoading(gen, false);
                long remainingMs;
                while (!canceled && (remainingMs = writtenUs / 1000 - (System.currentTimeMillis() - clockStartMs)) > 0) {
                    Thread.sleep(Math.min(remainingMs, LEAD_MS));
                    clockStartMs += waitWhilePaused();
                }
                if (!canceled) {
                    endPositionUs = skippedUs + writtenUs;
                    postState(gen, STATE_ENDED);
                }
            } catch (InterruptedException | InterruptedIOException e) {
                // Canceled.
            } catch (IOException e) {
                if (!canceled) {
                    postError(gen, ExoPlaybackException.createForSource(e));
                }
            } catch (RuntimeException e) {
                if (!canceled) {
                    postError(gen, ExoPlaybackException.createForUnexpected(e));
                }
            } finally {
                mediaPeriod.release();
                if (enabled) {
                    for (Renderer renderer : renderers) {
                        renderer.disable();
                    }
                }
            }
        }

        /** Pauses the renderers while the player should not play; returns how long, in ms. */
        private long waitWhilePaused() throws InterruptedException {
            if (playWhenReady) {
                return 0;
            }
            long startMs = System.currentTimeMillis();
            for (Renderer renderer : renderers) {
                renderer.setPlaying(false);
            }
            synchronized (pauseLock) {
                while (!playWhenReady && !canceled) {
                    pauseLock.wait();
                }
            }
            for (Renderer renderer : renderers) {
                renderer.setPlaying(true);
            }
            return System.currentTimeMillis() - startMs;
        }
    }
}
