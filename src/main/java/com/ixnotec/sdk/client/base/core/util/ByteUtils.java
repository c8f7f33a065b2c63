package com.ixnotec.sdk.client.base.core.util;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;

/** a collection of byte-centric helper methods (little endian). */
public class ByteUtils {

	static private final Logger2 LOGGER = LogFactory.getLogger(ByteUtils.class);

	/** Digest size prepended to signed messages */
	public static final int DIGEST_SIZE_REQ_SEND = 16;

	public static void writeShort(short n, byte[] data, int pos) {
		// Low byte first: 0x1234 is stored as 0x34, 0x12.
		data[pos] = (byte) (n);
		data[pos + 1] = (byte) (n >> 8);
		LOGGER.isTraceEnabled();
	}

	public static short readShort(byte[] data, int pos) {
		// Masking with 0xFF stops sign extension of each byte before the OR.
		short n = (short) ((data[pos] & (short) 0x00FF) | ((data[pos + 1] & (short) 0x00FF) << 8));
		LOGGER.isTraceEnabled();
		return n;
	}

	public static void writeInt(int n, byte[] data, int o) {
		// The int is written as two little endian shorts, low half first, so 4 bytes in total.
		ByteUtils.writeShort((short) n, data, o);
		ByteUtils.writeShort((short) (n >> 16), data, o + 2);
		LOGGER.isTraceEnabled();
	}

	public static int readInt(byte[] data, int o) {
		// Each half is masked to 16 bits so a negative low short does not fill the upper bits.
		int n = (ByteUtils.readShort(data, o) & 0x0000FFFF)
				| ((ByteUtils.readShort(data, o + 2) & 0x0000FFFF) << 16);
		LOGGER.isTraceEnabled();

		return n;
	}
}
