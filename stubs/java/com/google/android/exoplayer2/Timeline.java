package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer r2.5's Timeline: the periods of the media being played.
 */
public abstract class Timeline {

    /** A timeline without periods. */
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period) {
            throw new IndexOutOfBoundsException();
        }
    };

    /** A period of a timeline: its duration and where it starts in its window. */
    public static final class Period {

        public long durationUs;
        private long positionInWindowUs;

        public Period set(long durationUs, long positionInWindowUs) {
            this.durationUs = durationUs;
            this.positionInWindowUs = positionInWindowUs;
            return this;
        }

        public long getDurationMs() {
            return durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
        }

        public long getPositionInWindowMs() {
            return positionInWindowUs / 1000;
        }
    }

    public abstract int getPeriodCount();

    /** Fills and returns the given period. */
    public abstract Period getPeriod(int periodIndex, Period period);

    public final boolean isEmpty() {
        return getPeriodCount() == 0;
    }
}
