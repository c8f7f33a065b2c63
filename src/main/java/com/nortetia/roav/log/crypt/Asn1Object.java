package com.nortetia.roav.log.crypt;

import java.io.IOException;
import java.math.BigInteger;

/**
 * One DER object read by {@link DerParser}.
 */
class Asn1Object {
    private static final int INTEGER = 0x02;
    private static final int CONSTRUCTED = 0x20;

    private final int mTag;
    private final byte[] mValue;

    Asn1Object(int tag, byte[] value) {
        mTag = tag;
        mValue = value;
    }

    /**
     * The tag number without class and constructed bits, e.g. 16 for SEQUENCE, 2 for INTEGER.
     */
    int getType() {
        return mTag & 0x1F;
    }

    /**
     * A parser over the content of a constructed object (such as a SEQUENCE).
     */
    DerParser getParser() throws IOException {
        if ((mTag & CONSTRUCTED) == 0) {
            throw new IOException("Invalid DER: can't parse primitive entity");
        }
        return new DerParser(mValue);
    }

    BigInteger getInteger() throws IOException {
        if (getType() != INTEGER) {
            throw new IOException("Invalid DER: object is not integer");
        }
        return new BigInteger(mValue);
    }
}
