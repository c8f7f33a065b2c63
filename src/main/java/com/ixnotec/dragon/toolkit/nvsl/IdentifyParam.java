package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * This class is used to keep track of parameters used for identification.
 */
public class IdentifyParam {
    /**
     * Default max results.
     */
    public static final int DEFAULT_MAX_RESULTS = 3;
    /**
     * Multi identification is off by default.
     */
    public static final boolean DEFAULT_MULTIIDENT_OFF = false;

    /**
     * Default partial result timer (in milliseconds)
     */
    public static final int DEFAULT_PARTIAL_RESULT_TIMER_MS = 1000;

    /**
     * There are no setters, so these values are fixed once build has validated them.
     */
    private boolean multiIdent;
    private int maxResults;
    private int partialResultTimerMs;

    /**
     * The constructor is private, so every instance goes through Builder.build and its checks.
     */
    private IdentifyParam(Builder builder) {
        this.multiIdent = builder.multiIdent;
        this.maxResults = builder.maxResults;
        this.partialResultTimerMs = builder.partialResultTimerMs;
    }

    final boolean isMultiIdent() {
        return multiIdent;
    }

    final int getMaxResults() {
        return maxResults;
    }

    final int getPartialResultTimerMs() {
        return partialResultTimerMs;
    }

    @Override
    public final String toString() {
        return "IdentifyParam [_isMultiIdent=" + multiIdent + ", _maxResults=" + maxResults
                + ", _partialResultTimerMs=" + partialResultTimerMs + "]";
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values that Boolean.hashCode uses for true and false.
        result = prime * result + (multiIdent ? 1231 : 1237);
        result = prime * result + maxResults;
        result = prime * result + partialResultTimerMs;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // This compares the exact class, so no subclass instance equals an IdentifyParam.
        if (getClass() != obj.getClass()) {
            return false;
        }
        IdentifyParam other = (IdentifyParam) obj;

        if (multiIdent != other.multiIdent) {
            return false;
        }

        if (maxResults != other.maxResults) {
            return false;
        }

        if (partialResultTimerMs != other.partialResultTimerMs) {
            return false;
        }
        return true;
    }

    /**
     * {@link IdentifyParam} builder class.
     *
     */
    public static class Builder {
        /**
         * A builder that is used unchanged produces multiIdent false, 3 results and a 1000 ms
         * timer.
         */
        private boolean multiIdent = DEFAULT_MULTIIDENT_OFF;
        private int maxResults = IdentifyParam.DEFAULT_MAX_RESULTS;
        private int partialResultTimerMs = IdentifyParam.DEFAULT_PARTIAL_RESULT_TIMER_MS;

        /**
         * Set up the flag to determine whether to allow multi identification or not.
         *
         * @param multiIdent
         *        True if allow multi identification, false by default.
         * @return IdentifyParam Builder.
         */
        public Builder setMultiIdent(boolean multiIdent) {
            this.multiIdent = multiIdent;
            return this;
        }

        /**
         * Set the number of maximum result in identification result, default is 3.
         *
         * @param maxResults
         *        maximum results
         * @return IdentifyParam Builder.
         */
        public Builder setMaxResults(int maxResults) {
            // The value is not checked here. A value of 0 or less is accepted now and rejected
            // later by build.
            this.maxResults = maxResults;
            return this;
        }

        /**
         * Set the wait time in milliseconds before triggering a partial result. <br>
         * The value MUST be larger than or equals to 1000 ms. <br>
         * The default value is 1000 ms ( 1 second )
         *
         * @param partialResultTimerMs
         *        partial Result Timer in ms
         * @return IdentifyParam Builder.
         */
        public Builder setPartialResultTimer(int partialResultTimerMs) {
            // The value is not checked here. A value below 1000 is accepted now and rejected later
            // by build.
            this.partialResultTimerMs = partialResultTimerMs;
            return this;
        }

        /**
         * Build up a IdentifyParam
         *
         * @return IdentifyParam
         */
        public IdentifyParam build() {
            // maxResults must be at least 1 and the timer at least 1000 ms, or build fails and no
            // instance is created.
            Preconditions.checkArgument("maxResults", ">= 1", maxResults > 0);
            Preconditions.checkArgument("_partialResultTimerMs", ">= 1000", partialResultTimerMs >= 1000);
            return new IdentifyParam(this);
        }
    }
}
