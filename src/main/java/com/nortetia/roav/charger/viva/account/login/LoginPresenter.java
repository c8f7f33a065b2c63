package com.nortetia.roav.charger.viva.account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortetia.roav.auth.AuthCallback;
import com.nortetia.roav.auth.AuthPlatformCaller;
import com.nortetia.roav.auth.facebook.FacebookAuthLauncher;
import com.nortetia.roav.auth.google.GoogleAuthLauncher;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.account.BaseAccountPresenter;
import com.nortetia.roav.charger.viva.account.event.LoginResponse;
import com.nortetia.roav.charger.viva.account.event.ThirdLoginRequest;
import com.nortetia.roav.charger.viva.account.net.AccountRequestBuilder;
import com.nortetia.roav.charger.viva.account.net.AccountRequestCallback;
import com.nortetia.roav.charger.viva.account.net.AccountResponse;
import com.nortetia.roav.charger.viva.account.net.ResponseError;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.SPConfig;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Signs the user in: Facebook and Google through their launchers, whose token is exchanged for an
 * account session; email sign-in and sign-up on their own screens. A stored session ends the
 * login screen with RESULT_OK.
 */
public class LoginPresenter extends BaseAccountPresenter<ILoginView> implements ILoginPresenter {

    static final int REQUEST_EMAIL_LOGIN = 101;
    static final int REQUEST_SIGN_UP = 102;

    private final AuthPlatformCaller mAuthPlatformCaller = new AuthPlatformCaller(new AuthLauncherFactory());

    public LoginPresenter(LoginActivity activity) {
        super(activity);
    }

    @Override
    public void loginFacebook() {
        loginThirdParty("facebook");
    }

    @Override
    public void loginGoogle() {
        loginThirdParty("google");
    }

    @Override
    public void loginWithEmail() {
        mActivity.startActivityForResult(new Intent(mActivity, EmailLoginActivity.class), REQUEST_EMAIL_LOGIN);
    }

    @Override
    public void signUp() {
        mActivity.startActivityForResult(new Intent(mActivity, SignUpActivity.class), REQUEST_SIGN_UP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FacebookAuthLauncher.onActivityResult(requestCode, resultCode, data)
                || GoogleAuthLauncher.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // The email screens store the session themselves; the login screen only closes.
        if ((requestCode == REQUEST_EMAIL_LOGIN || requestCode == REQUEST_SIGN_UP) && resultCode == Activity.RESULT_OK) {
            finishWithLogin(mActivity);
        }
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        mAuthPlatformCaller.detach();
    }

    /**
     * The platform's token goes to the account server, which answers with the account session.
     */
    private void loginThirdParty(final String platform) {
        mAuthPlatformCaller.auth(mActivity, platform, new AuthCallback<String>() {
            @Override
            protected void onSuccess(String accessToken) {
                sendRequest(new AccountRequestBuilder()
                        .extendUrl("sessions/third_party_sign_in")
                        .postJson(new ThirdLoginRequest(platform, accessToken, getCountryCode()))
                        .tag("third-party-sign-in")
                        .build(), new AccountRequestCallback() {
                    @Override
                    public void onSuccess(AccountResponse response) {
                        if (saveLogin(mActivity, response.getIgnoreOutside(LoginResponse.class), platform)) {
                            finishWithLogin(mActivity);
                        } else {
                            showError(mActivity, null);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        showError(mActivity, error.error);
                    }
                });
            }

            @Override
            protected void onError(Exception e) {
                AppLog.e(TAG, platform + " auth failed: " + e.getMessage());
                showError(mActivity, null);
            }

            @Override
            protected void onCancel(String reason) {
                AppLog.d(TAG, platform + " auth cancelled: " + reason);
            }
        });
    }

    /**
     * Stores a valid session in the "account" preferences; false (nothing stored) for a missing or
     * incomplete one.
     */
    static boolean saveLogin(Context context, LoginResponse login, String platform) {
        if (login == null || !login.isValid()) {
            return false;
        }
        SPHelper.get(context, SPConfig.ACCOUNT_SP_FILE)
                .putString(AccountSPKey.USER_ID, login.user_id)
                .putString(AccountSPKey.EMAIL, login.email)
                .putString(AccountSPKey.AUTH_TOKEN, login.auth_token)
                .putString(AccountSPKey.TOKEN_EXPIRES_AT, login.token_expires_at)
                .putString(AccountSPKey.NICK_NAME, login.nick_name)
                .putString(AccountSPKey.LOGIN_PLATFORM, platform)
                .commit();
        return true;
    }

    static void finishWithLogin(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    static void showError(Context context, String error) {
        Toast.makeText(context, TextUtils.isEmpty(error) ? context.getString(R.string.account_request_failed) : error,
                Toast.LENGTH_SHORT).show();
    }
}
