package com.nortetia.roav.charger.viva.account.event;

/**
 * Wrapper of parameter for login http request.
 */
public class LoginRequest {
    public String email;
    public String password;
    public String country_code;

    public LoginRequest(String email, String password, String countryCode) {
        this.email = email;
        this.password = password;
        this.country_code = countryCode;
    }
}
