package com.nortetia.roav.avs.auth;

public class TokenException extends Exception {
    /**
     * type holds one of the TYPE_ constants, which say whether the request, the authorization or
     * the parsing failed.
     */
    public static final int TYPE_REQUEST_ERROR = 0;
    public static final int TYPE_AUTH_ERROR = 1;
    public static final int TYPE_PARSE_ERROR = 2;
    public int type;

    public TokenException(int type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }
}
