package com.amazon.identity.auth.device.api.authorization;

import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;

/**
 * Stand-in for the Login with Amazon SDK (not served). It answers {@link #authorize} the way the
 * SDK does for a user who is already signed in and grants the request: on the main thread, every
 * listener of the request's context gets a result. For the authorization-code grant the code is
 * "lwa." followed by the request's PKCE challenge, so the token endpoint of the cloud stand-in
 * can check the code verifier sent with it; no other server is involved.
 */
public final class AuthorizationManager {

    /**
     * The client id the stand-in reports for this app (the real SDK reads it from the app's key).
     */
    public static final String CLIENT_ID = "amzn1.application-oa2-client.stand-in";

    private AuthorizationManager() {
    }

    public static void authorize(AuthorizeRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthorizeListener listener : request.context.getListeners()) {
                if (request.grantType != AuthorizeRequest.GrantType.AUTHORIZATION_CODE
                        || request.codeChallenge == null || request.scopes.isEmpty()) {
                    listener.onError(new AuthError("unsupported request"));
                } else {
                    listener.onSuccess(new AuthorizeResult(CLIENT_ID, "lwa." + request.codeChallenge,
                            "amzn://" + request.context.getContext().getPackageName()));
                }
            }
        });
    }
}
