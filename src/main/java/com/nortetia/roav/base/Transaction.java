package com.nortetia.roav.base;

/**
 * Base carrier for a transaction string. The no-arg constructor leaves it null.
 */
public class Transaction {
    public String transaction;

    public Transaction() {

    }

    public Transaction(String transaction) {
        this.transaction = transaction;
    }
}
