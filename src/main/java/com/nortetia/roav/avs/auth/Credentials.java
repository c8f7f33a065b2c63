package com.nortetia.roav.avs.auth;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Persisted OAuth credentials kept in the SPHelper store. Every field is read and written as one
 * set.
 */
public final class Credentials {
    public String accessToken;
    public String refreshToken;
    public long expiresAt;
    public String clientId;
    public String clientSecret;
    public String redirectUri;

    public boolean isValid() {
        // clientSecret is not required, because the SSO flow has none.
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)
                && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(redirectUri);
    }

    public boolean isExpired() {
        // Compares against epoch milliseconds.
        return expiresAt < System.currentTimeMillis();
    }

    public static Credentials get(Context context) {
        Credentials credentials = new Credentials();
        SPHelper spHelper = GlobalConfig.getSPHelper(context);
        credentials.accessToken = spHelper.getString("access_token");
        credentials.refreshToken = spHelper.getString("refresh_token");
        credentials.expiresAt = spHelper.getLong("token_expires");
        credentials.clientId = spHelper.getString("client_id");
        credentials.clientSecret = spHelper.getString("client_secret");
        credentials.redirectUri = spHelper.getString("redirect_uri");
        return credentials;
    }

    public static void set(Context context, Credentials credentials) {
        SPHelper spHelper = GlobalConfig.getSPHelper(context);
        spHelper.putString("access_token", credentials.accessToken);
        spHelper.putString("refresh_token", credentials.refreshToken);
        spHelper.putLong("token_expires", credentials.expiresAt);
        spHelper.putString("client_id", credentials.clientId);
        spHelper.putString("client_secret", credentials.clientSecret);
        spHelper.putString("redirect_uri", credentials.redirectUri);
        spHelper.apply();
    }

    public static void drop(Context context) {
        SPHelper spHelper = GlobalConfig.getSPHelper(context);
        spHelper.remove("token_expires");
        spHelper.remove("refresh_token");
        spHelper.remove("access_token");
        spHelper.remove("client_id");
        spHelper.remove("client_secret");
        spHelper.remove("redirect_uri");
        spHelper.apply();
    }

    public static Credentials create() {
        return new Credentials();
    }
}
