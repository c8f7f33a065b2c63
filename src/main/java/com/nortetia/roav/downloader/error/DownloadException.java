package com.nortetia.roav.downloader.error;

/**
 * Why a download failed: a refused or broken connection, an HTTP error status, or a target file
 * that cannot be written.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
