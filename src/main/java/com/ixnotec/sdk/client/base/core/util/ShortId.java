package com.ixnotec.sdk.client.base.core.util;

/** a 16 bit atom base class. */
public class ShortId {
	/** the underlying scalar value */
	protected final short value;

	/** Initializes the instance using the specified 16 bit scalar. */
	public ShortId(short n) {
		value = n;
	}

	/** @return the atom's scalar value */
	public final short getValue() {
		return value;
	}

	/**
	 * @return true if <code>that</code> and <code>this</code> have the same value
	 */
	public final boolean isSameAs(ShortId that) {
		// Equality is by 16-bit value only; the subclass is ignored. A null that throws
		// NullPointerException.
		return this.value == that.value;
	}
}
