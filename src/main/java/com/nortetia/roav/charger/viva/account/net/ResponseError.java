package com.nortetia.roav.charger.viva.account.net;

/**
 * A failed account request: the HTTP code (0 when no answer came) and the server's or the
 * transport's message.
 */
public class ResponseError {
    public int http_code;
    public String error;

    public ResponseError(int httpCode, String error) {
        this.http_code = httpCode;
        this.error = error;
    }
}
