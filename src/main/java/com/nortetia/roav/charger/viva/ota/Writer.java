package com.nortetia.roav.charger.viva.ota;

import java.io.Closeable;
import java.io.IOException;

/**
 * Minimal byte sink so writers can be chained and wrapped.
 */
public interface Writer extends Closeable {
    void write(byte[] b) throws IOException;
    void write(byte[] b, int offset, int length) throws IOException;
}
