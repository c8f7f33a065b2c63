package com.ixnotec.sdk.client.base.core.api.spi;

import com.ixnotec.sdk.client.base.impl.DefaultSigner;

/**
 * Every signature goes through one static provider, so all callers share the DefaultSigner
 * instance.
 */
public abstract class Signer {

	private static Signer provider = new DefaultSigner();

	protected abstract byte[] computeSignature(byte[] digest_key, byte[] message);

	public static byte[] sign(byte[] digest_key, byte[] message) {
		return provider.computeSignature(digest_key, message);
	}

	protected abstract byte[] computeSignatureTruncated(byte[] digest_key, byte[] message, int length);

	public static byte[] signTruncated(byte[] digest_key, byte[] message) {
		// Truncation length is fixed at 28 here; callers cannot choose another length.
		return provider.computeSignatureTruncated(digest_key, message, 28);
	}
}
