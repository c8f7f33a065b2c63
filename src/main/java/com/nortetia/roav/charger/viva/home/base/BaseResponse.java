package com.nortetia.roav.charger.viva.home.base;

import com.nortetia.roav.base.Transaction;

/**
 * Common server reply; only res_code equal to RES_OK counts as success, so any other code is
 * failure.
 */
public class BaseResponse extends Transaction {
    public static final int RES_FAIL = 0;
    public static final int RES_OK = 1;

    public int res_code;
    public String message;
    public String error_message;

    public boolean isSuccess() {
        return res_code == RES_OK;
    }

    public String errMessage() {
        // Prefers error_message and falls back to message; both may be null.
        String errMessage = error_message == null ? message : error_message;
        return errMessage;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() +
                ": res_code=" + res_code +
                ", message=" + message;
    }
}
