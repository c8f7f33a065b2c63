package com.nortetia.roav.charger.viva.home.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks outstanding request ids so that replies to stale or foreign requests can be ignored.
 */
public class Transactions {
    private static final String TAG = "Transactions";
    private List<String> transacations;

    public Transactions() {
        this.transacations = new ArrayList<String>();
    }

    public synchronized String createTransaction() {
        // Millisecond timestamps can repeat for two calls in the same millisecond; the list keeps
        // duplicates and each match removes only one.
        String transaction = String.valueOf(System.currentTimeMillis());
        transacations.add(transaction);
        return transaction;
    }

    public synchronized String addTransaction(String transaction) {
        transacations.add(transaction);
        return transaction;
    }

    /**
     * Null or blank transactions are accepted; otherwise a match is consumed, so the same reply is
     * accepted only once.
     */
    public synchronized boolean isMyTransaction(BaseVo vo) {
        if (vo == null) {
            return true;
        }

        String transaction = vo.transaction();
        if (transaction == null || transaction.equals(""))
            return true;
        if (!transacations.remove(transaction)) {
            return false;
        }
        return true;
    }

    public synchronized boolean isMyTransaction(ErrorVo vo) {
        if (vo == null) {
            return true;
        }

        String transaction = vo.transaction;
        if (transaction == null || transaction.equals(""))
            return true;
        if (!transacations.remove(transaction)) {
            return false;
        }
        return true;
    }

    public synchronized void clear() {
        transacations.clear();
    }

}
