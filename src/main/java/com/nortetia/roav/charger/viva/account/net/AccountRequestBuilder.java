package com.nortetia.roav.charger.viva.account.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.SPConfig;
import com.nortetia.roav.utils.storage.SPHelper;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds a request to the account server: the path is appended to the account domain, the body is
 * the object as JSON, and the app id, app key (when set) and stored auth token go in as headers.
 */
public class AccountRequestBuilder {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Request.Builder mBuilder = new Request.Builder();

    public AccountRequestBuilder extendUrl(String path) {
        mBuilder.url(AppConfig.getAccountDomain() + path);
        return this;
    }

    public AccountRequestBuilder postJson(Object body) {
        mBuilder.post(RequestBody.create(JSON, new Gson().toJson(body)));
        return this;
    }

    /**
     * The tag names the request in tracking; callers read it back with (String) request.tag().
     */
    public AccountRequestBuilder tag(String tag) {
        mBuilder.tag(tag);
        return this;
    }

    public Request build() {
        mBuilder.header("app_id", AppConfig.getAccountId());
        if (!TextUtils.isEmpty(AppConfig.getAccountKey())) {
            mBuilder.header("app_key", AppConfig.getAccountKey());
        }
        String authToken = SPHelper.get(VivaApplication.getInstance(), SPConfig.ACCOUNT_SP_FILE).getString(AccountSPKey.AUTH_TOKEN);
        if (!TextUtils.isEmpty(authToken)) {
            mBuilder.header("auth_token", authToken);
        }
        return mBuilder.build();
    }
}
