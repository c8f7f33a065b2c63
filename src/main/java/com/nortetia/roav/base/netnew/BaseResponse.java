package com.nortetia.roav.base.netnew;

import com.nortetia.roav.base.Transaction;

public class BaseResponse extends Transaction {
    /**
     * Only RES_OK counts as success; any other res_code, including RES_FAIL, is a failure.
     */
    private static final int RES_FAIL = 0;
    private static final int RES_OK = 1;
    public int res_code;     // 交易反馈结果
    public String message; // 结果描述

    @SuppressWarnings("unused")
    public boolean isSuccess() {
        // A response whose res_code was never filled in stays at 0 and so reads as a failure.
        return res_code == RES_OK;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ": res_code=" + res_code + ", message=" + message;
    }
}
