package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

/** The final reply of the server to a transaction. */
public class TransactionResult {
    private final Transaction transaction;
    private final Data.Dictionary contents;

    public TransactionResult(Transaction transaction, Data.Dictionary contents) {
        this.transaction = transaction;
        this.contents = contents;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public Data.Dictionary getContents() {
        return contents;
    }
}
