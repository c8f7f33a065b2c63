package com.nortetia.roav.charger.viva.log;

/**
 * Package-private constructor, so only classes in this package create these errors.
 */
public class LogUploadException extends Exception {

    LogUploadException(String msg) {
        super(msg);
    }
}
