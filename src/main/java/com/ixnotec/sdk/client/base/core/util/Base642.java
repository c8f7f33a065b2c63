package com.ixnotec.sdk.client.base.core.util;

/** a base64 encoder class (helper). */
public final class Base642 {
	private static String ALPHATBET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	private static byte[] alphabetBytes = new byte[64];
	static {
		for (int i = 0; i < 64; i++)
			alphabetBytes[i] = (byte) ALPHATBET.charAt(i);
	}

	/**
	 * Returns a string that represents the specified byte array.
	 * 
	 * @param data
	 *            byte array to encode
	 * 
	 * @return string of encoded values
	 */
	public static String encode(byte[] data) {
		int dataLength = data.length;
		// Every 3 input bytes, or part of them, give 4 output chars: 4 bytes give ((4+2)/3)<<2 =
		// 8.
		int outputLength = ((dataLength + 2) / 3) << 2;
		byte[] output = new byte[outputLength];
		int i = 0, j = 0, s = 0, v = 0;

		for (int length = dataLength + 0; i < length; ++i) {
			byte b = data[i];

			// s counts position within the current 3-byte group; v keeps the previous byte for the
			// bits carried into the next char.
			switch (++s) {
			case 1:
				output[j++] = alphabetBytes[(b >> 2) & 0x3F];
				break;
			case 2:
				output[j++] = alphabetBytes[((v << 4) & 0x30) | ((b >> 4) & 0x0F)];
				break;
			case 3:
				output[j++] = alphabetBytes[((v << 2) & 0x3C) | ((b >> 6) & 0x03)];
				output[j++] = alphabetBytes[(b & 0x3F)];
				s = 0;
				break;
			}

			v = b;
		}

		// A leftover 1 byte needs two '=' pad chars and a leftover 2 bytes need one, so the output
		// is always a multiple of 4.
		switch (s) {
		case 1:
			output[j++] = alphabetBytes[((v << 4) & 0x30)];
			output[j++] = (byte) '=';
			output[j++] = (byte) '=';
			break;
		case 2:
			output[j++] = alphabetBytes[((v << 2) & 0x3C)];
			output[j++] = (byte) '=';
			break;
		}

		return StringUtils2.createUtf8String(output);
	}
}
