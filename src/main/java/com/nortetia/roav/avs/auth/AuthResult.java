package com.nortetia.roav.avs.auth;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming these public fields.
 */
@Keep
public final class AuthResult {
    /**
     * The web flow sets clientSecret, while SSO sets codeVerifier instead.
     */
    public AuthType type;
    public String authorizationCode;
    public String clientId;
    public String clientSecret;
    public String redirectUri;
    public String codeVerifier;

    public AuthResult(AuthType type) {
        this.type = type;
    }
}
