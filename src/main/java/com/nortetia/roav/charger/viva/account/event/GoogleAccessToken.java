package com.nortetia.roav.charger.viva.account.event;

/**
 * Access token for Google.
 */
public class GoogleAccessToken {
    /**
     * Token obtained from Google sign-in, as serialized in the JSON body.
     */
    public String access_token;
}
