package com.nortetia.roav.log.crypt;

import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Utils for RSA encrypt and decrypt.
 *
 */

public class RSAUtils {
    /**
     * Used by no method in this class.
     */
    private static int KEYSIZE = 2048;

    /**
     * PKCS#1 v1.5 padding uses 11 bytes, so a 2048-bit key encrypts at most 245 bytes per call.
     */
    public static final String RSA_ALGORITHM = "RSA/ECB/PKCS1Padding";

    /**
     * Encrypt content with keyBytes keyBytes will be converted to publicKey
     *
     * @param content
     * @param keyBytes
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] content, String keyBytes) throws Exception {
        // keyBytes is Base64 text of an X.509 (SubjectPublicKeyInfo) encoding, not raw bytes.
        Key publicKey = getPublicKey(keyBytes);
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * Decrypt content with keyBytes keyBytes will be converted to privateKey
     *
     * @param content
     * @param keyBytes
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] content, byte[] keyBytes) throws Exception {
        Key privateKey = getPrivateKey(keyBytes);
        Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] result = cipher.doFinal(content);
        return result;
    }

    /**
     * Get publicKey from keyBytes
     *
     * @param publicKey
     * @return publicKey
     * @throws Exception
     */
    public static PublicKey getPublicKey(String publicKey) throws Exception {
        // Base64.DEFAULT accepts line breaks, so PEM-style wrapped text without header lines still
        // decodes.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey.getBytes(), Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Get PrivateKey from keyBytes
     *
     * @param keyBytes
     * @return privateKey
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(byte[] keyBytes) throws Exception {
        // keyBytes must be a DER PKCS#1 RSAPrivateKey, not a PKCS#8 wrapper.
        RSAPrivateCrtKeySpec privateKeySpec = newRSAPrivateCrtKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(privateKeySpec);
    }

    /**
     * Read byte array to RSAPrivateCrtKeySpec class
     *
     * @param privateKey
     * @return RSAPrivateCrtKeySpec object
     * @throws IOException
     */
    private static RSAPrivateCrtKeySpec newRSAPrivateCrtKeySpec(byte[] privateKey) throws IOException {
        // Reads a PKCS#1 RSAPrivateKey structure, whose fields must appear in exactly the order
        // read below.
        DerParser parser = new DerParser(privateKey);
        Asn1Object sequence = parser.read();
        // 16 is the DER SEQUENCE tag
        if (sequence.getType() != 16)
            throw new IllegalArgumentException("Invalid DER: not a sequence"); // $NON-NLS-1$
        // Parse inside the sequence
        parser = sequence.getParser();
        // The version integer comes first and is not needed for the key spec.
        parser.read(); // Skip version
        BigInteger modulus = parser.read().getInteger();
        BigInteger publicExp = parser.read().getInteger();
        BigInteger privateExp = parser.read().getInteger();
        BigInteger prime1 = parser.read().getInteger();
        BigInteger prime2 = parser.read().getInteger();
        BigInteger exp1 = parser.read().getInteger();
        BigInteger exp2 = parser.read().getInteger();
        BigInteger crtCoef = parser.read().getInteger();
        // Argument order must match the PKCS#1 field order read above.
        RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(modulus, publicExp, privateExp, prime1, prime2, exp1,
                exp2, crtCoef);
        return keySpec;
    }
}
