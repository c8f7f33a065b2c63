package com.nortetia.roav.charger.viva.account.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaMVPActivity;

/**
 * Creates an account from a nick name, email and password, opened by the login screen for a
 * result; the new account is signed in at once.
 */
public class SignUpActivity extends BaseRoavVivaMVPActivity<EmailAccountPresenter> {

    @Override
    protected int getLayout() {
        return R.layout.activity_sign_up;
    }

    @Override
    public EmailAccountPresenter createPresenter() {
        return new EmailAccountPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText nickNameView = findViewById(R.id.et_sign_up_nick_name);
        EditText emailView = findViewById(R.id.et_sign_up_email);
        EditText passwordView = findViewById(R.id.et_sign_up_password);
        findViewById(R.id.btn_sign_up).setOnClickListener(v -> {
            String nickName = nickNameView.getText().toString().trim();
            String email = emailView.getText().toString().trim();
            String password = passwordView.getText().toString();
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                Toast.makeText(this, R.string.account_input_missing, Toast.LENGTH_SHORT).show();
            } else {
                presenter.signUp(email, password, nickName);
            }
        });
    }
}
