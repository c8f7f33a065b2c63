package com.nortetia.roav.charger.viva.home.base;

/**
 * Failure result tied to the transaction and value-object class that produced it.
 */
public class ErrorVo<T> {

    public static final int CODE_WHATEVER_ERROR = 0;
    /**
     * CODE NETWORK ERROR
     */
    public static final int CODE_NETWORK_ERROR = 10000;
    /**
     * CODE SERVER ERROR
     */
    public static final int CODE_SERVER_ERROR = 10001;
    /**
     * HTTP-style 401 from the server is read as an expired session.
     */
    public static final int RESP_ERROR_CODE_SESSION_TIMEOUT = 401;

    public int code;
    public String message;
    public BaseResponse response;
    public String transaction;
    public String vo_class;

    public ErrorVo(String transaction, String voClass, int code, String error) {
        this.transaction = transaction;
        this.vo_class = voClass;
        this.code = code;
        this.message = error;
    }

    public boolean isSessionExpired() {
        return code == RESP_ERROR_CODE_SESSION_TIMEOUT;
    }
}
