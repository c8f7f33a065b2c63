package com.nortetia.roav.utils.encode;

import com.nortetia.roav.utils.file.IOUtils;
import com.nortetia.roav.utils.string.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public final class MD5Utils {
    private MD5Utils() {
    }

    /**
     * MD5 of the UTF-8 bytes of str ("" is hashed for null).
     */
    public static String computeMD5String(String str) {
        MessageDigest digest = newDigest();
        digest.update((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
        return toHex(digest.digest());
    }

    public static String computeMD5String(File file) throws IOException {
        return computeMD5(file);
    }

    /**
     * MD5 of the file's content.
     */
    public static String computeMD5(File file) throws IOException {
        MessageDigest digest = newDigest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            IOUtils.closeQuietly(in);
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        return StringUtils.bytesToHexString(bytes).toLowerCase(Locale.US);
    }
}
