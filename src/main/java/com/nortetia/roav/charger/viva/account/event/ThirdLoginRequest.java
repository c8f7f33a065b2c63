package com.nortetia.roav.charger.viva.account.event;

/**
 * Wrapper of the third party login information.
 */
public class ThirdLoginRequest {
    /**
     * Names the provider; the field name matches the JSON key.
     */
    public String third_party;

    /**
     * The token returned by the third-party provider, as opposed to this service's own auth token.
     */
    public String access_token; // 向第三方登录时, 返回的 access_token

    public String country_code;

    public ThirdLoginRequest(String thirdPart, String accessToken, String countryCode) {
        this.third_party = thirdPart;
        this.access_token = accessToken;
        this.country_code = countryCode;
    }
}
