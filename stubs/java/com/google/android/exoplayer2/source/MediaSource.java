package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer r2.5's MediaSource: media that the player prepares (on its playback thread), learns the
 * timeline of, and reads through the periods it makes.
 */
public interface MediaSource {

    /** Told of the source's timeline, each time it is known anew. */
    interface Listener {

        void onSourceInfoRefreshed(Timeline timeline, Object manifest);
    }

    /** Which period of the timeline. */
    final class MediaPeriodId {

        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener);

    /** Throws the error that keeps the source from knowing its timeline, if any. */
    void maybeThrowSourceInfoRefreshError() throws IOException;

    MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator);

    void releasePeriod(MediaPeriod mediaPeriod);

    void releaseSource();
}
