package com.nortetia.roav.avs.auth;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Keep;
import androidx.annotation.WorkerThread;

import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.net.AVSHttpRequestService;
import com.nortetia.roav.avs.net.factory.AuthHttpRequestFactory;
import com.nortetia.roav.avs.net.response.ResponseParser;
import com.nortetia.roav.network.OkHttpRequestService;
import com.nortetia.roav.network.RequestCallback;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class TokenManager {

    /**
     * Form field names for the OAuth2 token endpoint; these are sent as-is in the POST body.
     */
    private static final String ARG_GRANT_TYPE = "grant_type";
    private static final String ARG_REFRESH_TOKEN = "refresh_token";
    private static final String ARG_CODE = "code";
    private static final String ARG_REDIRECT_URI = "redirect_uri";
    private static final String ARG_CLIENT_ID = "client_id";
    private static final String ARG_CLIENT_SECRET = "client_secret";
    private static final String ARG_CODE_VERIFIER = "code_verifier";

    private Context mContext;

    private OkHttpRequestService mRequestService;

    /**
     * Shared Token instance; callers holding it see updates because later responses mutate it in
     * place via set() rather than replacing it.
     */
    private Token mToken;

    /**
     * True while one token request is in flight; guarded by mLock so that at most one request runs
     * at a time.
     */
    private boolean inTokenRequesting;

    private Credentials mCredentials;

    private final Object mLock;

    private AmazonAccountManager mAmazonAccountManager;

    /**
     * On successful sign-in, copies the client details into the current credentials before
     * exchanging the code, so a later refresh has a client id and secret to send. If there are no
     * credentials, the result is dropped.
     */
    private AmazonAuthorizeListener mAmazonAuthorizeListener = new AmazonAuthorizeListener() {

        @Override
        public void onSuccess(AuthResult result) {
            AVSLog.i("auth success!!!");
            if (mCredentials == null) {
                return;
            }
            mCredentials.clientId = result.clientId;
            mCredentials.clientSecret = result.clientSecret;
            mCredentials.redirectUri = result.redirectUri;
            authToken(result);
        }

        @Override
        public void onCancel() {
            AVSLog.i("auth cancel!!!");
        }

        @Override
        public void onError(final String errMsg) {
            AVSLog.i("auth error: " + errMsg);
        }
    };

    private AmazonAccountListener mAccountListener = new AmazonAccountListener() {

        @Override
        public void onLogin() {

        }

        // Clears the token in place so that holders of the old reference also see it as empty,
        // then replaces the stored credentials with a fresh set.
        @Override
        public void onLogout(boolean force) {
            if (mToken != null) {
                mToken.set(null, 0);
            }
            Credentials.drop(mContext);
            mCredentials = Credentials.create();
        }
    };

    public TokenManager(Context context) {
        mContext = context;
        mRequestService = new AVSHttpRequestService(new AuthHttpRequestFactory());
        mLock = new Object();
        mCredentials = Credentials.get(context);
        // Restores the token from stored credentials. An expired token triggers a background
        // refresh without waiting, so getToken() may briefly return the expired token.
        if (mCredentials != null && mCredentials.isValid()) {
            mToken = new Token(mCredentials.accessToken, mCredentials.expiresAt);
            if (mToken.isExpired()) {
                AVSLog.i("token expired, need refresh!");
                if (mCredentials.refreshToken != null) {
                    refreshToken(false);
                }
            }
        } else {
            AVSLog.i("wtf!!!");
        }
        mAmazonAccountManager = AmazonAccountManager.getInstance();
        mAmazonAccountManager.registerAuthorizeListener(mAmazonAuthorizeListener);
        mAmazonAccountManager.registerAccountListener(mAccountListener);
    }

    public Token getToken() {
        return mToken;
    }

    /**
     * Blocks the calling thread until a refresh finishes, so this must not be called on the main
     * thread. Returns null when there is no refresh token. If a request is already in flight, it
     * returns the current token at once instead of waiting.
     */
    @WorkerThread
    public Token getRefreshedToken() {
        if (mCredentials == null || mCredentials.refreshToken == null) {
            return null;
        }
        synchronized (mLock) {
            if (inTokenRequesting) {
                return mToken;
            }
            // Must be called while holding mLock; wait() releases the lock so the response
            // callback can take it and call notify(). The callback's request runs asynchronously,
            // so notify cannot come before wait.
            refreshToken(true);
            try {
                mLock.wait();
            } catch (Exception ignored) {
            }
        }
        return mToken;
    }

    public void detach() {
        mAmazonAccountManager.unregisterAuthorizeListener(mAmazonAuthorizeListener);
        mAmazonAccountManager.unregisterAccountListener(mAccountListener);
    }

    /**
     * A result type other than SSO or WEB leaves the body null.
     */
    private void authToken(AuthResult result) {
        //enums can use == instead of equals
        RequestBody requestBody = null;
        if (result.type == AuthType.SSO) {
            requestBody = buildSSOAuthTokenBody(result);
        }
        if (result.type == AuthType.WEB) {
            requestBody = buildWebsiteAuthTokenBody(result);
        }
        requestToken(requestBody, new TokenRequestCallback() {
            @Override
            public void onSuccess() {
                mAmazonAccountManager.tokenAvailable();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mAmazonAccountManager.tokenUnavailable(throwable);
            }
        });
    }

    /**
     * SSO flow sends a PKCE code_verifier instead of a client secret.
     */
    private RequestBody buildSSOAuthTokenBody(AuthResult result) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(ARG_GRANT_TYPE, "authorization_code"); // AUTHORIZATION_CODE, fixed value
        builder.add(ARG_CODE, result.authorizationCode);
        builder.add(ARG_REDIRECT_URI, result.redirectUri);
        builder.add(ARG_CLIENT_ID, result.clientId);
        builder.add(ARG_CODE_VERIFIER, result.codeVerifier);
        return builder.build();
    }

    private RequestBody buildWebsiteAuthTokenBody(AuthResult result) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(ARG_GRANT_TYPE, "authorization_code"); // AUTHORIZATION_CODE, fixed value
        builder.add(ARG_CODE, result.authorizationCode);
        builder.add(ARG_REDIRECT_URI, result.redirectUri);
        builder.add(ARG_CLIENT_ID, result.clientId);
        builder.add(ARG_CLIENT_SECRET, result.clientSecret);
        return builder.build();
    }

    /**
     * Drops the call silently if another request is already running. The caller's callback then
     * never fires, and a caller of getRefreshedToken that reached wait() would depend on the
     * running request's notify.
     */
    private void requestToken(RequestBody requestBody, final RequestCallback callback) {
        synchronized (mLock) {
            if (inTokenRequesting) {
                return;
            }
            inTokenRequesting = true;
        }
        Request request = new Request.Builder()
                .url(GlobalConfig.getSPHelper(mContext).getString(GlobalConfig.SPKeys.TOKEN_URL, "https://api.amazon.com/auth/O2/token"))
                .post(requestBody)
                .tag("RequestToken")
                .build();
        AVSLog.i("request token!!!!!!!!");
        mRequestService.sendRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(Response response) {
                // The caller's callback runs before the flag is cleared, so any request it starts
                // itself would be ignored.
                callback.onSuccess(response);
                synchronized (mLock) {
                    inTokenRequesting = false;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onError(throwable);
                synchronized (mLock) {
                    inTokenRequesting = false;
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
                synchronized (mLock) {
                    inTokenRequesting = false;
                }
            }
        });
    }

    /**
     * notify is true only when a thread is waiting in getRefreshedToken and must be woken on both
     * success and failure.
     */
    private void refreshToken(final boolean notify) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(ARG_GRANT_TYPE, "refresh_token");
        builder.add(ARG_REFRESH_TOKEN, mCredentials.refreshToken);
        builder.add(ARG_CLIENT_ID, mCredentials.clientId);
        String clientSecret = mCredentials.clientSecret;
        if (clientSecret != null) {
            builder.add(ARG_CLIENT_SECRET, clientSecret);
        }
        requestToken(builder.build(), new TokenRequestCallback() {
            @Override
            public void onSuccess() {
                AVSLog.i("Refresh token success!");
                if (notify) {
                    synchronized (mLock) {
                        mLock.notify();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                AVSLog.e("Refresh token failed!");
                // Short pause before waking the waiter after a failure.
                SystemClock.sleep(100);
                if (notify) {
                    synchronized (mLock) {
                        mLock.notify();
                    }
                }
            }
        });
    }

    private void saveCredentials(TokenResponse response) {
        mCredentials.refreshToken = response.refresh_token;
        mCredentials.accessToken = response.access_token;
        // expires_in is in seconds. For example, 3600 gives an expiresAt one hour after the
        // current wall-clock time in milliseconds.
        mCredentials.expiresAt = System.currentTimeMillis() + response.expires_in * 1000L;
        Credentials.set(mContext, mCredentials);
    }

    /**
     * Turns the HTTP response into credentials, then calls onSuccess(). The error types are 1 for
     * HTTP 400, 2 for a 200 response with an unparsable body, and 0 for any other status. The
     * response is always closed.
     */
    private abstract class TokenRequestCallback extends RequestCallback {

        @Override
        public final void onSuccess(Response response) {
            TokenResponse body;
            try {
                if (response.code() == 400) {
                    // type 1: auth error
                    throw new TokenException(1, response.message());
                } else if (response.code() == 200) {
                    body = ResponseParser.getJsonBody(response, TokenResponse.class);
                    if (body != null) {
                        saveCredentials(body);
                        if (mToken != null) {
                            mToken.set(mCredentials.accessToken, mCredentials.expiresAt);
                        } else {
                            mToken = new Token(mCredentials.accessToken, mCredentials.expiresAt);
                        }
                        onSuccess();
                    } else {
                        // type 2: unparsable body
                        throw new TokenException(2, response.message());
                    }
                } else {
                    throw new TokenException(0, response.message());
                }
            } catch (TokenException e) {
                onError(e);
            } finally {
                response.close();
            }

        }

        public abstract void onSuccess();

        @Override
        public void onError(Throwable throwable) {
            // Only an auth error (HTTP 400) forces logout; network and parse failures leave the
            // account signed in.
            if (throwable instanceof TokenException && ((TokenException) throwable).type == 1) {
                mAmazonAccountManager.forceLogout();
                AVSLog.e("request token occurs an auth error, force logout");
            }
        }
    }

    /**
     * Kept from shrinking because field names must match the JSON keys.
     */
    @Keep
    private static class TokenResponse {
        private String access_token;
        private long expires_in;
        private String refresh_token;
    }
}
