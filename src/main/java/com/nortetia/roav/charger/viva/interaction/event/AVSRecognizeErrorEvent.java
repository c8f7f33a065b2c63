package com.nortetia.roav.charger.viva.interaction.event;

/**
 * Recognition error event; errorType is expected to be one of the ERROR_ constants below.
 */
public class AVSRecognizeErrorEvent {

    /**
     * Error codes start at 1, so a default int of 0 matches none of them.
     */
    public static final int ERROR_NETWORK_LOST = 1;
    public static final int ERROR_NETWORK_WEAK = 2;
    public static final int ERROR_SERVER = 3;

    public int errorType;

    public AVSRecognizeErrorEvent(int errorType) {
        this.errorType = errorType;
    }
}
