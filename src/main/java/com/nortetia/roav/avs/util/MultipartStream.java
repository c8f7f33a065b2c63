package com.nortetia.roav.avs.util;

import java.io.InputStream;

/**
 * Reads a multipart body part by part as it arrives (commons-fileupload's MultipartStream): a part
 * is handed over once the delimiter after it has been read, so a live down channel stream yields
 * each directive as soon as the server ends it with its boundary.
 */
public class MultipartStream extends org.apache.commons.fileupload.MultipartStream {

    public MultipartStream(InputStream input, byte[] boundary) {
        super(input, boundary, DEFAULT_BUFSIZE, null);
    }
}
