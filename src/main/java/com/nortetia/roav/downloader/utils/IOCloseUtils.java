package com.nortetia.roav.downloader.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and files without throwing.
 */
public class IOCloseUtils {

    private IOCloseUtils() {
    }

    /**
     * Null is ignored; an IOException while closing is dropped.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
