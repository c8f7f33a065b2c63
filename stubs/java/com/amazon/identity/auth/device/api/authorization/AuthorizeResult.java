package com.amazon.identity.auth.device.api.authorization;

/**
 * Stand-in for the Login with Amazon SDK (not served): what a signed-in user's authorization
 * gives back for the authorization-code grant.
 */
public class AuthorizeResult {

    private final String clientId;
    private final String authorizationCode;
    private final String redirectUri;

    AuthorizeResult(String clientId, String authorizationCode, String redirectUri) {
        this.clientId = clientId;
        this.authorizationCode = authorizationCode;
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRedirectURI() {
        return redirectUri;
    }
}
