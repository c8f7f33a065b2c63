package com.nortetia.roav.charger.viva.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaMVPActivity;
import com.nortetia.roav.charger.viva.config.SPConfig;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Signs in with email and password, opened by the login screen for a result; the email last used
 * is filled in. "Forgot password" mails a reset link to the email typed.
 */
public class EmailLoginActivity extends BaseRoavVivaMVPActivity<EmailAccountPresenter> {

    private EditText mEmailView;
    private EditText mPasswordView;

    @Override
    protected int getLayout() {
        return R.layout.activity_email_login;
    }

    @Override
    public EmailAccountPresenter createPresenter() {
        return new EmailAccountPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEmailView = findViewById(R.id.et_login_email);
        mPasswordView = findViewById(R.id.et_login_password);
        mEmailView.setText(SPHelper.get(this, SPConfig.ACCOUNT_SP_FILE).getString(AccountSPKey.RECENT_LOGIN_EMAIL));
        findViewById(R.id.btn_login_sign_in).setOnClickListener(v -> {
            String email = mEmailView.getText().toString().trim();
            String password = mPasswordView.getText().toString();
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.account_input_missing, Toast.LENGTH_SHORT).show();
            } else {
                presenter.login(email, password);
            }
        });
        findViewById(R.id.tv_login_forgot_password).setOnClickListener(v -> {
            String email = mEmailView.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(this, R.string.account_input_missing, Toast.LENGTH_SHORT).show();
            } else {
                presenter.retrievePassword(email);
            }
        });
    }
}
