package com.nortetia.roav.charger.viva.account;

import android.content.Context;
import android.text.TextUtils;

import com.nortetia.roav.charger.viva.account.event.EmptyRequest;
import com.nortetia.roav.charger.viva.account.event.LoginResponse;
import com.nortetia.roav.charger.viva.account.net.AccountHttpEngine;
import com.nortetia.roav.charger.viva.account.net.AccountRequestBuilder;
import com.nortetia.roav.charger.viva.account.net.AccountRequestCallback;
import com.nortetia.roav.charger.viva.account.net.AccountResponse;
import com.nortetia.roav.charger.viva.account.net.ResponseError;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.network.OkHttpRequestService;
import com.nortetia.roav.utils.storage.SPHelper;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers over the "account" preferences. Login state is defined only by the presence of a
 * stored auth token.
 */
public final class AccountUtils {

    /**
     * An empty or missing token counts as logged out; the token's expiry time is not checked here.
     */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(SPHelper.get(context, "account").getString(AccountSPKey.AUTH_TOKEN));
    }

    /**
     * Clear account info from shared preference.
     */
    public static void logout(Context context) {
        SPHelper spHelper = SPHelper.get(context, "account");
        spHelper.remove(AccountSPKey.TOKEN_EXPIRES_AT);
        spHelper.remove(AccountSPKey.AUTH_TOKEN);
        spHelper.remove(AccountSPKey.EMAIL);
        spHelper.remove(AccountSPKey.USER_ID);
        spHelper.remove(AccountSPKey.NICK_NAME);
        spHelper.commit();
    }

    /**
     * Send auto login request to server to refresh the stored auth token.
     * If the server returns an HTTP error (400 or above), the account is logged out and a
     * {@link com.nortetia.roav.charger.viva.interaction.event.LoginEvent} event is posted.
     */
    public static void autoLogin(Context context) {
        SPHelper spHelper = SPHelper.get(context, "account");
        // Without a stored token there is nothing to refresh, so no request is sent.
        if (TextUtils.isEmpty(spHelper.getString(AccountSPKey.AUTH_TOKEN))) {
            return;
        }
        OkHttpRequestService requestService = new OkHttpRequestService(AccountHttpEngine.getInstance());
        Request request = new AccountRequestBuilder()
                .extendUrl("sessions/auto_sign_in")
                .postJson(new EmptyRequest())
                .tag("auto-sign-in")
                .build();
        // The start time is captured before sending so the tracked duration covers the whole round
        // trip.
        long startTime = System.currentTimeMillis();
        requestService.sendRequest(request, new AccountRequestCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                Tracker.sendHttpEvent("Roav", (String) request.tag(), response.code(), null, System.currentTimeMillis() - startTime);
                LoginResponse loginResponse = response.getIgnoreOutside(LoginResponse.class);
                // A response that cannot be parsed leaves the stored token unchanged. A parsed one
                // overwrites the token and expiry even if they are empty, because isValid is not
                // checked.
                if (loginResponse != null) {
                    spHelper.putString(AccountSPKey.AUTH_TOKEN, loginResponse.auth_token);
                    spHelper.putString(AccountSPKey.TOKEN_EXPIRES_AT, loginResponse.token_expires_at);
                    spHelper.apply();
                }
            }

            @Override
            public void onError(ResponseError error) {
                Tracker.sendHttpEvent("Roav", (String) request.tag(), error.http_code, error.error, System.currentTimeMillis() - startTime);
                // Only HTTP errors of 400 or above clear the session; lower codes keep the user
                // logged in.
                if (error.http_code >= 400) {
                    logout(context);
                    // The event is posted after logout so that subscribers already see the cleared
                    // state.
                    EventBus.getDefault().post(new LoginEvent());
                }
            }
        });
    }
}
