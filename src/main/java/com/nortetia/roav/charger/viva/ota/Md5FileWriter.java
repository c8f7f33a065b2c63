package com.nortetia.roav.charger.viva.ota;

import com.nortetia.roav.utils.encode.MD5Utils;

import java.io.File;
import java.io.IOException;

/**
 * Writes the file's MD5 string to the same Writer before the file bytes, so the receiver gets the
 * hash first.
 */
public class Md5FileWriter extends FileWriter {
    private Writer mWriter;

    public Md5FileWriter(Writer writer) {
        super(writer);
        mWriter = writer;
    }

    @Override
    public void write(File file) throws IOException {
        // The file is read twice, once to hash it and once to send it.
        String md5 = MD5Utils.computeMD5(file);
        mWriter.write(md5.getBytes());
        super.write(file);
    }
}
