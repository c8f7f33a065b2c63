package com.nortetia.roav.charger.viva.account.event;

/**
 * Wrapper of the information for sign up.
 */
public class SignUpRequest {
    public String email;
    public String password;
    public String nick_name;
    public String country_code;

    public SignUpRequest(String email, String password, String nick_name, String countryCode) {
        this.email = email;
        this.password = password;
        this.nick_name = nick_name;
        this.country_code = countryCode;
    }
}
