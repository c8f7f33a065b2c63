package com.nortetia.roav.charger.viva.account.login;

import android.app.Activity;
import android.widget.Toast;

import com.nortetia.roav.base.ui.IView;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.account.BaseAccountPresenter;
import com.nortetia.roav.charger.viva.account.event.LoginRequest;
import com.nortetia.roav.charger.viva.account.event.LoginResponse;
import com.nortetia.roav.charger.viva.account.event.RetrievePasswordRequest;
import com.nortetia.roav.charger.viva.account.event.SignUpRequest;
import com.nortetia.roav.charger.viva.account.event.SignUpResponse;
import com.nortetia.roav.charger.viva.account.net.AccountRequestBuilder;
import com.nortetia.roav.charger.viva.account.net.AccountRequestCallback;
import com.nortetia.roav.charger.viva.account.net.AccountResponse;
import com.nortetia.roav.charger.viva.account.net.ResponseError;
import com.nortetia.roav.charger.viva.config.SPConfig;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Email sign-in, sign-up and password reset against the account server. A stored session ends the
 * screen with RESULT_OK; a failure is shown as a toast and the screen stays.
 */
public class EmailAccountPresenter extends BaseAccountPresenter<IView<EmailAccountPresenter>> {

    static final String PLATFORM_EMAIL = "email";

    public EmailAccountPresenter(Activity activity) {
        super(activity);
    }

    public void login(String email, String password) {
        SPHelper.get(mActivity, SPConfig.ACCOUNT_SP_FILE).putString(AccountSPKey.RECENT_LOGIN_EMAIL, email).commit();
        sendRequest(new AccountRequestBuilder()
                .extendUrl("sessions/sign_in")
                .postJson(new LoginRequest(email, password, getCountryCode()))
                .tag("sign-in")
                .build(), new SessionCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                finishOrShowError(response.getIgnoreOutside(LoginResponse.class));
            }
        });
    }

    public void signUp(String email, String password, String nickName) {
        sendRequest(new AccountRequestBuilder()
                .extendUrl("registrations/sign_up")
                .postJson(new SignUpRequest(email, password, nickName, getCountryCode()))
                .tag("sign-up")
                .build(), new SessionCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                SignUpResponse signUp = response.getIgnoreOutside(SignUpResponse.class);
                LoginResponse login = null;
                if (signUp != null && signUp.isValid()) {
                    login = new LoginResponse();
                    login.user_id = signUp.user_id;
                    login.email = signUp.email;
                    login.auth_token = signUp.auth_token;
                    login.token_expires_at = signUp.token_expires_at;
                    login.nick_name = signUp.nick_name;
                }
                finishOrShowError(login);
            }
        });
    }

    /**
     * Asks the server to mail a password reset link.
     */
    public void retrievePassword(String email) {
        sendRequest(new AccountRequestBuilder()
                .extendUrl("passwords/retrieve")
                .postJson(new RetrievePasswordRequest(email))
                .tag("retrieve-password")
                .build(), new SessionCallback() {
            @Override
            public void onSuccess(AccountResponse response) {
                Toast.makeText(mActivity, R.string.account_password_sent, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Failures of every request here are shown the same way.
     */
    private abstract class SessionCallback extends AccountRequestCallback {
        @Override
        public void onError(ResponseError error) {
            LoginPresenter.showError(mActivity, error.error);
        }

        void finishOrShowError(LoginResponse login) {
            if (LoginPresenter.saveLogin(mActivity, login, PLATFORM_EMAIL)) {
                LoginPresenter.finishWithLogin(mActivity);
            } else {
                LoginPresenter.showError(mActivity, null);
            }
        }
    }
}
