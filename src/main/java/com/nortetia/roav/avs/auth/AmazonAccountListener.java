package com.nortetia.roav.avs.auth;

/**
 * Receives account-level login and logout notifications from AmazonAccountManager.
 */
public interface AmazonAccountListener {
    void onLogin();
    /**
     * forced is true only when the logout comes from forceLogout.
     */
    void onLogout(boolean forced);
}
