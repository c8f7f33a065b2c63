package com.nortetia.roav.base.netnew;

import com.nortetia.roav.base.Transaction;

/**
 * Request payload whose transaction string, when the task builder is given no explicit
 * transaction, becomes the task's transaction.
 */
public class BaseRequest extends Transaction {
    public BaseRequest(String transaction) {
        super(transaction);
    }
}
