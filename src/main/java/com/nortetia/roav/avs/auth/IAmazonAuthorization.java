package com.nortetia.roav.avs.auth;

public interface IAmazonAuthorization {
    void login(AmazonAuthorizeListener listener);
    void resume();
    void logout();
    void exit();
}
