package com.nortetia.roav.base.vo;

import com.nortetia.roav.base.netnew.BaseResponse;

/**
 * Error carrier; vo_class names the value class the failed request expected, and code is either a
 * server code such as 401 or one of the local codes below.
 */
public class ErrorVo<T> {

    public String transaction;
    public String vo_class;
    public int code;
    public String message;
    public BaseResponse response;

    public static final int RESP_ERROR_CODE_SESSION_TIMEOUT = 401;

    public ErrorVo(String transaction, String vo_class, int code, String message, BaseResponse response) {
        this.transaction = transaction;
        this.vo_class = vo_class;
        this.code = code;
        this.message = message;
        this.response = response;
    }

    //用来表示网络失败的错误码
    public static final int CODE_NETWORK_ERROR = 10000;
    public static final int CODE_SERVER_ERROR = 10001;
    public static final int CODE_CANCELLED = 10010;
    /**
     * Zero is the catch-all code when no more specific cause applies.
     */
    public static final int CODE_WHATEVER_ERROR = 0;
}
