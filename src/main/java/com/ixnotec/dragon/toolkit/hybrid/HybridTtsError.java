package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

/**
 * Error of a hybrid TTS request.
 */
public final class HybridTtsError
{
	private final TransactionError transactionError;
	private final boolean canceled;

	HybridTtsError(TransactionError transactionError, boolean canceled)
	{
		// The two values are independent. A canceled request may or may not carry a transaction
		// error, which can be null.
		this.transactionError = transactionError;
		this.canceled = canceled;
	}
	
	/**
	 * Returns the TransactionError instance, may be null if none.
	 * @return TransactionError instance
	 */
	public final TransactionError getTransactionError()
	{
		return this.transactionError;
	}
	
	/**
	 * Tells if the TTS was canceled.
	 * @return true of false
	 */
	public final boolean isCanceled()
	{
		return this.canceled;
	}
}
