package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * A transaction that failed: {@link #CANCELED}, the connection lost or refused, or an error the
 * server gave (its name, cause and prompt).
 */
public class TransactionError {
    public static final int CANCELED = 0;
    public static final int CONNECTION_ERROR = 1;
    public static final int SERVER_ERROR = 2;

    private final Transaction transaction;
    private final int errorCode;
    private final String name;
    private final int cause;
    private final String prompt;

    public TransactionError(Transaction transaction, int errorCode) {
        this(transaction, errorCode, null, 0, null);
    }

    TransactionError(Transaction transaction, int errorCode, String name, int cause, String prompt) {
        this.transaction = transaction;
        this.errorCode = errorCode;
        this.name = name;
        this.cause = cause;
        this.prompt = prompt;
    }

    /** @return the transaction, or null for an error read back from JSON */
    public Transaction getTransaction() {
        return transaction;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** @return the server's name of the error, or null */
    public String getName() {
        return name;
    }

    public int getCause() {
        return cause;
    }

    /** @return what to tell the user, or null */
    public String getPrompt() {
        return prompt;
    }

    @Override
    public String toString() {
        return "TransactionError " + errorCode + (name != null ? " " + name : "");
    }
}
