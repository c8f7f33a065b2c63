package com.nortetia.roav.charger.viva.account.event;

/**
 * Response after using email to reset password.
 */
public class RetrievePasswordResponse {
    /**
     * Raw result field from the server response.
     */
    public String result;
}
