package com.ixnotec.sdk.client.base.core.frame;

import com.ixnotec.sdk.client.base.core.api.spi.LogFactory;
import com.ixnotec.sdk.client.base.core.api.spi.LogFactory.Logger2;
import com.ixnotec.sdk.client.base.core.util.ByteUtils;

public class MessageFrame {
	static private final Logger2 LOGGER = LogFactory.getLogger(MessageFrame.class);

	public static byte[] wrap(byte type, byte version, short flags, byte[] messageSlice) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.dump(messageSlice);
		}

		// The header length field holds only the payload size, excluding the 8 header bytes.
		int length = messageSlice.length;
		FrameHeader header = new FrameHeader(type, version, flags, length);

		// Output layout: 8-byte header followed immediately by the message bytes.
		byte[] payload = new byte[FrameHeader.LENGTH + length];
		byte[] headerBytes = header.toBytes();

		System.arraycopy(headerBytes, 0, payload, 0, FrameHeader.LENGTH);

		System.arraycopy(messageSlice, 0, payload, FrameHeader.LENGTH, length);
		return payload;
	}

	public static byte[] prependSignature(byte[] markedMessage, byte[] digest) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.dump(digest);
			LOGGER.dump(markedMessage);
		}
		
		// Only the first 16 bytes of digest are copied; a shorter digest throws, and a longer one
		// is cut.
		byte[] signedMsg = new byte[ByteUtils.DIGEST_SIZE_REQ_SEND + markedMessage.length];

		// Prepend message with signature.
		System.arraycopy(digest, 0, signedMsg, 0, ByteUtils.DIGEST_SIZE_REQ_SEND);

		// Copy marked message contents starting after signature in destination
		// buffer.
		System.arraycopy(markedMessage, 0, signedMsg, ByteUtils.DIGEST_SIZE_REQ_SEND, markedMessage.length);
		return signedMsg;
	}
}
