package com.nortetia.roav.charger.viva;

import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * Built-in StringFog class, which is used to encrypt a string to a byte array, or
 * decrypt to the original string from the byte array.
 * <p>
 * <strong>DO NOT modify the content of this class</strong>
 *
 */
public final class StringFog {

    /**
     * One shared instance serves all decrypt calls.
     */
    private static final StringFogImpl IMPL = new StringFogImpl();

    /**
     * Decrypt the byte array to a string with the specified key. This method will
     * be implemented automatically by StringFog building plugin, so don't modify it.
     *
     * @param data the encrypted byte array.
     * @param key  the key used.
     * @return the plain string.
     */
    public static String decrypt(byte[] data, byte[] key) {
        return IMPL.decrypt(data, key);
    }
}
