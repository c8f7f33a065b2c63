package com.ixnotec.sdk.client.base.core.api.spi;

/** Asynchronous tasks. */
public interface Tasks {

	/** tasks */
	public static interface Task extends Runnable {
	}
}
