package com.nortetia.roav.log.crypt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER (ASN.1) objects one after another, as far as PKCS#1 keys need: single-byte tags and
 * definite lengths.
 */
class DerParser {
    private final InputStream mIn;

    DerParser(byte[] bytes) {
        mIn = new ByteArrayInputStream(bytes);
    }

    /**
     * The next object: its tag, length and content bytes.
     */
    Asn1Object read() throws IOException {
        int tag = mIn.read();
        if (tag == -1) {
            throw new IOException("Invalid DER: stream too short, missing tag");
        }
        int length = readLength();
        byte[] value = new byte[length];
        int off = 0;
        while (off < length) {
            int n = mIn.read(value, off, length - off);
            if (n == -1) {
                throw new IOException("Invalid DER: stream too short, missing value");
            }
            off += n;
        }
        return new Asn1Object(tag, value);
    }

    /**
     * Short form: one byte below 0x80. Long form: 0x80 | n, then n big-endian length bytes.
     */
    private int readLength() throws IOException {
        int first = mIn.read();
        if (first == -1) {
            throw new IOException("Invalid DER: length missing");
        }
        if ((first & 0x80) == 0) {
            return first;
        }
        int count = first & 0x7F;
        if (count == 0 || count > 4) {
            throw new IOException("Invalid DER: length field too big (" + count + ")");
        }
        int length = 0;
        for (int i = 0; i < count; i++) {
            int b = mIn.read();
            if (b == -1) {
                throw new IOException("Invalid DER: length too short");
            }
            length = (length << 8) | b;
        }
        if (length < 0) {
            throw new IOException("Invalid DER: negative length");
        }
        return length;
    }
}
