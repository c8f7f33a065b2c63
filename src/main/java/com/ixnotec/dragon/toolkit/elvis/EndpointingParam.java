package com.ixnotec.dragon.toolkit.elvis;

/**
 * Speech detection settings: how long to wait for speech (ms), the silence that ends it (ms), and
 * whether the engine runs in PSA mode.
 */
public final class EndpointingParam {
    final int startTime;
    final int endpointTime;
    final boolean psaMode;

    private EndpointingParam(Builder builder) {
        this.startTime = builder.startTime;
        this.endpointTime = builder.endpointTime;
        this.psaMode = builder.psaMode;
    }

    /** Builds {@link EndpointingParam}s; by default 5 s to start, 800 ms of silence, no PSA mode. */
    public static final class Builder {
        private int startTime = 5000;
        private int endpointTime = 800;
        private boolean psaMode;

        public Builder setStartTime(int startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndpointTime(int endpointTime) {
            this.endpointTime = endpointTime;
            return this;
        }

        public Builder setPsaMode(boolean psaMode) {
            this.psaMode = psaMode;
            return this;
        }

        public EndpointingParam build() {
            return new EndpointingParam(this);
        }
    }
}
