// Stand-in for the Facebook Android SDK (not rebuilt): the sign-in service answers as a signed-in user would.
package com.facebook;

/**
 * Stand-in: the user is signed in, so the current token is always there and valid.
 */
public final class AccessToken {

    /**
     * The token the stand-in issues.
     */
    public static final String STAND_IN_TOKEN = "stand-in-facebook-token";

    private static final AccessToken CURRENT = new AccessToken(STAND_IN_TOKEN);

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return CURRENT;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
