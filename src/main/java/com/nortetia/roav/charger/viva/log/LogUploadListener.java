package com.nortetia.roav.charger.viva.log;

/**
 * Exactly one of these callbacks fires per upload, and it may run on a background thread.
 */
public interface LogUploadListener {

    void onSuccess();

    void onError(LogUploadException e);
}
