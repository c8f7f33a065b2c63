package com.nortetia.roav.base.ui;

import android.text.TextUtils;

import com.nortetia.roav.base.vo.BaseVo;
import com.nortetia.roav.base.vo.ErrorVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the transaction ids a screen issued so replies carrying an id can be matched to it.
 */
public class Transactions {
    private static final String TAG = "Transactions";
    private List<String> transacations;

    public Transactions() {
        transacations = new ArrayList<>();
    }

    /**
     * 通知VO：从哪里订阅的 (并不能订阅 多个 Vo)
     * 给当前Activity一个事务ID
     *
     * @return the string
     */
    public synchronized String createTransaction() {
        // Ids come from the millisecond clock, so two calls within one millisecond give the same
        // id; the list keeps both copies and each match removes only one.
        String ts = String.valueOf(System.currentTimeMillis());
        transacations.add(ts);
        return ts;
    }

    public synchronized String addTransaction(String transaction) {
        transacations.add(transaction);
        return transaction;
    }

    public synchronized boolean delTransaction(String transaction) {
        if (transaction == null) {
            return true;
        }
        // A null id counts as removed.
        return transacations.remove(transaction);
    }

    /**
     * Is my transaction boolean.
     *
     * @param vo the vo
     * @return the boolean
     */
    public synchronized boolean isMyTransaction(BaseVo vo) {
        if (vo == null) {
            return true;
        }
        String transaction = vo.transaction();
        // A vo with a null or empty id always matches; a known id matches once and is removed.
        if (transaction != null && !transaction.equals("") && !transacations.remove(transaction)){
            return false;
        } else {
            return true;
        }
    }

    public synchronized boolean containsTransaction(BaseVo vo) {
        String t = vo == null ? null : vo.transaction();
        if (TextUtils.isEmpty(t)) {
            return true;
        }
        // Unlike isMyTransaction this does not consume the id.
        return transacations.contains(t);
    }

    public synchronized boolean removeTransaction(BaseVo vo) {
        String t = vo == null ? null : vo.transaction();

        if (TextUtils.isEmpty(t)) {
            return true;
        }
        return transacations.remove(t);
    }

    public synchronized boolean isMyTransaction(ErrorVo vo) {
        if (vo == null) {
            return true;
        }
        String transaction = vo.transaction;
        if (transaction != null && !transaction.equals("") && !transacations.remove(transaction)){
            return false;
        } else {
            return true;
        }
    }

    /**
     * 清除事务缓存
     */
    public synchronized void clear() {
        transacations.clear();
    }

}
