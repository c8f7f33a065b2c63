package com.nortetia.roav.avs.comms;

public final class CallDirectiveHandler {
    private AlexaCommsImpl mImpl;

    CallDirectiveHandler(AlexaCommsImpl impl) {
        mImpl = impl;
    }

    /**
     * Forwards to the implementation unchanged; the second argument is passed on as received.
     */
    void handleDirective(String payload, String messageId) {
        mImpl.handleDirective(payload, messageId);
    }
}
