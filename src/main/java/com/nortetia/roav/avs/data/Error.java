package com.nortetia.roav.avs.data;

/**
 * The error of a PlaybackFailed event, written as {"type": .., "message": ..}.
 */
public class Error {

    public Type type;
    public String message;

    public Error(Type type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * The media error types the AudioPlayer interface reports.
     */
    public enum Type {
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_INVALID_REQUEST,
        MEDIA_ERROR_SERVICE_UNAVAILABLE,
        MEDIA_ERROR_INTERNAL_SERVER_ERROR,
        MEDIA_ERROR_INTERNAL_DEVICE_ERROR
    }
}
