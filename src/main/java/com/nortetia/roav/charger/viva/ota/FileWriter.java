package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Streams a file into the Writer in chunks and closes both the input and the Writer afterwards,
 * even on failure, so each instance can write only once.
 */
public class FileWriter {
    private static final int BUFFER_LENGTH = 1024;
    private Writer mWriter;

    public FileWriter(Writer writer) {
        mWriter = writer;
    }

    public void write(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_LENGTH];
            int count;
            while ((count = fis.read(buffer, 0, BUFFER_LENGTH)) != -1) {
                mWriter.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // The rethrown exception keeps only the message and drops the original cause.
            throw new IOException(e.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
            IOUtils.closeQuietly(mWriter);
        }
    }
}
