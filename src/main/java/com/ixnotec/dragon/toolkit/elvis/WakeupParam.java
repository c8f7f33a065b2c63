package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Wake-up settings: the phrases, the penalty and threshold of a detection, and the mode
 * ({@link ElvisRecognizer.EngineWakeupMode}; seamless also recognizes the command that follows).
 */
public final class WakeupParam {
    final List<String> phrases;
    final int penalty;
    final int threshold;
    final int mode;

    private WakeupParam(Builder builder) {
        this.phrases = builder.phrases;
        this.penalty = builder.penalty;
        this.threshold = builder.threshold;
        this.mode = builder.mode;
    }

    /** Builds {@link WakeupParam}s; by default penalty 0, threshold 50, regular mode. */
    public static final class Builder {
        private final List<String> phrases;
        private int penalty;
        private int threshold = 50;
        private int mode = ElvisRecognizer.EngineWakeupMode.REGULAR;

        public Builder(List<String> phrases) {
            Preconditions.checkNotNull("phrases", phrases);
            this.phrases = new ArrayList<String>(phrases);
        }

        public Builder setPenalty(int penalty) {
            this.penalty = penalty;
            return this;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public WakeupParam build() {
            return new WakeupParam(this);
        }
    }
}
