package com.ixnotec.sdk.client.base.core.frame;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;
import com.ixnotec.sdk.client.base.core.util.ByteUtils;

/**
 * 8 byte frame header: type, version, flags (16 bit), length (32 bit).
 */
public class FrameHeader {
	static private final Logger2 LOGGER = LogFactory.getLogger(FrameHeader.class);
	public byte type;
	public byte version;
	public short flags;
	public int length;

	public FrameHeader(byte type, byte version, short flags, int length) {
		// The result is ignored, so this call has no effect on the header.
		LOGGER.isDebugEnabled();
		this.type = type;
		this.version = version;
		this.flags = flags;
		this.length = length;
	}

	public FrameHeader(byte[] in) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.dump(in);
		}

		// in must hold at least 8 bytes; fields are read little endian from fixed offsets 0, 1, 2
		// and 4.
		this.type = in[0];
		this.version = in[1];
		this.flags = ByteUtils.readShort(in, 2);
		this.length = ByteUtils.readInt(in, 4);
	}

	/**
	 * 1 type + 1 version + 2 flags + 4 length = 8 bytes.
	 */
	public static final int LENGTH = 8;

	public final byte[] toBytes() {
		LOGGER.isDebugEnabled();

		byte[] header = new byte[FrameHeader.LENGTH];
		header[0] = this.type;
		header[1] = this.version;
		ByteUtils.writeShort(this.flags, header, 2);
		ByteUtils.writeInt(this.length, header, 4);

		if (LOGGER.isDebugEnabled())
			LOGGER.dump(header);

		return header;
	}
}
