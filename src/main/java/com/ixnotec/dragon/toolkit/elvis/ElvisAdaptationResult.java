package com.ixnotec.dragon.toolkit.elvis;

/** The outcome of a speaker adaptation: success and the engine's logging of it. */
public final class ElvisAdaptationResult {
    private final boolean status;
    private final String miscLogging;

    ElvisAdaptationResult(boolean status, String miscLogging) {
        this.status = status;
        this.miscLogging = miscLogging;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMiscLogging() {
        return miscLogging;
    }
}
