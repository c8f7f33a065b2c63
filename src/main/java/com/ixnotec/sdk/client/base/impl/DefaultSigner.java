package com.ixnotec.sdk.client.base.impl;

import com.ixnotec.sdk.client.base.core.api.spi.Signer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs messages with an HMAC-SHA256 over the digest key. */
public class DefaultSigner extends Signer {
    private static final String ALGORITHM = "HmacSHA256";

    @Override
    protected byte[] computeSignature(byte[] digest_key, byte[] message) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(digest_key, ALGORITHM));
            return mac.doFinal(message);
        } catch (Exception e) {
            throw new IllegalStateException("signature failed", e);
        }
    }

    @Override
    protected byte[] computeSignatureTruncated(byte[] digest_key, byte[] message, int length) {
        byte[] full = computeSignature(digest_key, message);
        byte[] truncated = new byte[Math.min(length, full.length)];
        System.arraycopy(full, 0, truncated, 0, truncated.length);
        return truncated;
    }
}
