package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

/**
 * Stand-in for ExoPlayer r2.5's SinglePeriodTimeline: one period of a static window, starting at its start.
 */
public final class SinglePeriodTimeline extends Timeline {

    private final long periodDurationUs;
    private final boolean isSeekable;

    public SinglePeriodTimeline(long periodDurationUs, boolean isSeekable) {
        this.periodDurationUs = periodDurationUs;
        this.isSeekable = isSeekable;
    }

    public boolean isSeekable() {
        return isSeekable;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        return period.set(periodDurationUs, 0);
    }
}
