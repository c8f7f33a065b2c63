package com.ixnotec.sdk.client.base.core.util;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;
import java.io.UnsupportedEncodingException;

public class StringUtils2 {
	static private final Logger2 LOGGER = LogFactory.getLogger(StringUtils2.class);

	/**
	 * @param s
	 *            a string
	 * 
	 * @return <code>s</code> encoded as a UTF-8 byte array, or null on failure
	 */
	public static byte[] getUtf8Bytes(String s) {
		try {
			// Returns null instead of throwing, so callers must check for null.
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			if (LOGGER.isErrorEnabled())
				LOGGER.error("getUTF8Bytes() failed obtaining the UTF-8 bytes");
			return null;
		}
	}

	/**
	 * @param b
	 *            the encoded byte array
	 * @param e
	 *            the encoding
	 * 
	 * @return the specified byte array decoded with <code>e</code>, or null on failure
	 */
	public static String createString2(byte[] b, String e) {
		try {
			// A null result means the encoding name is unknown, not that b was empty.
			return new String(b, e);
		} catch (UnsupportedEncodingException ex) {
			if (LOGGER.isErrorEnabled())
				LOGGER.error("createString() failed using encoding:" + e);
			return null;
		}
	}

	/**
	 * Shares createString2's null-on-failure rule.
	 */
	static public String createUtf8String(byte[] b) {
		return createString2(b, "UTF-8");
	}
}
