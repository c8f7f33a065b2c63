package com.nortetia.roav.avs.auth;

/**
 * Raw authorization outcome from an IAmazonAuthorization, before any token exchange.
 */
public interface AmazonAuthorizeListener {
    void onSuccess(AuthResult result);
    void onCancel();
    void onError(String errorMsg);
}
