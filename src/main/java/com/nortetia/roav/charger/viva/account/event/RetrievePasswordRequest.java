package com.nortetia.roav.charger.viva.account.event;

/**
 * Wrapper of parameter for retrieve password request.
 */
public class RetrievePasswordRequest {
    /**
     * Field name matches the JSON key of the request body.
     */
    public String email;

    public RetrievePasswordRequest(String email) {
        this.email = email;
    }
}
