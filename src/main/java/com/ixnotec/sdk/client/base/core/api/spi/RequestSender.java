package com.ixnotec.sdk.client.base.core.api.spi;

import java.util.Vector;

/**
 * Sends requests to the server and receives the associated responses.
 */
public interface RequestSender {
	/**
	 * Sends a request.
	 * 
	 * @param serviceId
	 * @param reqMessageType
	 * @param reqMessage
	 * @param listener
	 * @param onDone
	 */
	void sendRequest(String serviceId, int reqMessageType, Vector reqMessage, ResultListener listener, Completion onDone);

	/**
	 * Posts a request.
	 * 
	 * @param serviceId
	 * @param reqMessageType
	 * @param reqMessage
	 * @param listener
	 * @param onDone
	 */
	void postRequest(String serviceId, int reqMessageType, Vector reqMessage, ResultListener listener, Completion onDone);

	/**
	 * Frees up the given request.
	 */
	void release(Object requestToken);

	/**
	 * Unregisters the given request.
	 */
	void unregister(Object requestToken);

	/** the result process callback */
	public static interface ResultListener {
		/**
		 * called with a result
		 * 
		 * @param type
		 * @param message
		 */
		void onResult(State type, Object message);
	}

	/**
	 * Callback passed with a request alongside its ResultListener; no arguments, so completion
	 * carries no result.
	 */
	public interface Completion {

		void complete();
	}

	/** a callback for responses */
	public static interface ChunkListener {
		/**
		 * called with a chunk
		 * 
		 * @param type
		 * @param chunk
		 */
		void onChunk(State type, Object chunk, int total, int capacity, Object handle);
	}

	/** a callback for responses */
	public static interface ByteChunkListener {
		/**
		 * called with a chunk of bytes
		 * 
		 * @param type
		 * @param chunk
		 */
		void onBytes(State type, byte[] chunk, int total, int capacity, Object handle);
	}

	/** State types */
	public static final class State {
		/** Started */
		public static final State STARTED = new State();
		/** Stopped */
		public static final State STOPPED = new State();
		/** Failed */
		public static final State FAILED = new State();
		/** Closed */
		public static final State CLOSED = new State();

		/**
		 * The private constructor limits State to the four constants, so values can be compared
		 * with ==.
		 */
		private State() {
		}
	}

	/** Priority */
	public static final class Priority {
		/** High Priority */
		public static final Priority HIGH = new Priority();
		/** Low priority */
		public static final Priority LOW = new Priority();

		/**
		 * The private constructor limits Priority to HIGH and LOW, so values can be compared with
		 * ==.
		 */
		private Priority() {
		}
	}

	/** @return the request state */
	State sendBytes(Object handle, Priority priority, byte[] data, int max, ByteChunkListener listener, Object opaque);

	/**
	 * @param data
	 * @param max
	 * @param listener
	 * @return the request state
	 */
	State sendChunk(Object handle, byte[] data, int max, ChunkListener listener, Object opaque);
}
