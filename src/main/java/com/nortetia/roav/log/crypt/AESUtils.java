package com.nortetia.roav.log.crypt;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utils for AES encrypt and decrypt.
 *
 */

public class AESUtils{
    /**
     * Every call builds a fresh Cipher from this transformation; CBC with PKCS5 padding pads
     * output up to a multiple of 16 bytes, so 20 input bytes give 32.
     */
    private static String AEC_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Get AES key
     * @return AES key
     * @throws NoSuchAlgorithmException
     */
    public static byte[] getAESKEY() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // 128-bit key, so the returned array is 16 bytes long.
        keyGenerator.init(128);
        SecretKey key = keyGenerator.generateKey();
        return key.getEncoded();
    }

    /**
     * CBC needs a 16-byte IV equal to the AES block size; a new random IV per encryption keeps
     * equal plaintexts from giving equal ciphertexts.
     */
    public static byte[] getIV(){
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        return iv;
    }

    public static byte[] encrypt(byte[] content, byte[] keyBytes, byte[] iv) throws Exception{
        Cipher cipher = Cipher.getInstance(AEC_TRANSFORMATION);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        return cipher.doFinal(content);
    }

    /**
     * The key and IV must be the same bytes used by encrypt; a wrong key usually fails in doFinal
     * with a padding error.
     */
    public static byte[] decryptAES(byte[] content, byte[] keyBytes, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(AEC_TRANSFORMATION);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] decode = cipher.doFinal(content);
        return decode;
    }
}
