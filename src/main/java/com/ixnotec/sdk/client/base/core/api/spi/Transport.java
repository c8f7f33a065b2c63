package com.ixnotec.sdk.client.base.core.api.spi;

/**
 * Asynchronous invocation transport.
 */
public interface Transport {

	/**
	 * an asynchronous callback <i>notification</i> interface.
	 */
	public static interface Callback2 {
		/**
		 * triggered upon completion of a request.
		 * 
		 * @param handle
		 *            request handle
		 * @param result
		 *            completion result
		 */
		void onComplete(Object handle, Object result);
	}

	/**
	 * @return the invocation arguments
	 */
	Object[] getArguments();

	/**
	 * get completion result
	 */
	Object getResult();

	/**
	 * invokes a request; the supplied callback is notified when the request
	 * completes.
	 * 
	 * @param handle
	 *            request handle
	 * @param callback
	 *            completion event callback
	 * @param argument1
	 *            first argument
	 * @param argument2
	 *            second argument
	 */
	void invoke(Object handle, Callback2 callback, Object argument1, Object argument2);

	/**
	 * cancels the specified task.
	 * 
	 * @param task
	 *            the task to cancel
	 * 
	 * @return whether the task was canceled
	 */
	boolean cancel(Tasks.Task task);

	/**
	 * schedules a task to be executed after the specified delay
	 * 
	 * @param task
	 *            to be executed by the transport
	 * 
	 * @param delayMs
	 *            time to wait before the task is executed
	 */
	void schedule(Tasks.Task task, long delayMs);

	/** clears internal state */
	void reset();

	/**
	 * Tuple
	 */
	public static final class Envelope {
		/**
		 * Create an envelop with a type and payload.
		 * 
		 * @param type
		 *            the message type
		 * 
		 * @param arg
		 *            the payload
		 */
		public Envelope(byte type, Object arg) {
			// type and payload are public and mutable; the constructor stores the payload
			// reference as given.
			this.type = type;
			this.payload = arg;
		}

		/** the first argument */
		public byte type;
		/** the second argument */
		public Object payload;
	}
}
