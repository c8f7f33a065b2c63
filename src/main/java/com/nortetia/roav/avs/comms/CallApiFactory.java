package com.nortetia.roav.avs.comms;

public final class CallApiFactory {
    /**
     * Every call returns a new AlexaCommsImpl, so callers must keep and share the instance they
     * get.
     */
    public static CallApi create() {
        return new AlexaCommsImpl();
    }
}
