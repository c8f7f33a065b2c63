package com.nortetia.roav.charger.viva.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountSPKey;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.presettings.VoiceAuthorizeActivity;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * The accounts: the Roav account (sign out, delete) and the Amazon account Alexa uses (sign in or
 * out). Leaving the Roav account returns RESULT_OK, which closes the settings; home then asks for a
 * login again.
 */
public class AccountActivity extends BaseRoavVivaActivity {
    private static final int REQUEST_DELETE_ACCOUNT = 1;
    private static final int REQUEST_AMAZON_SIGN_IN = 2;

    private TextView mAmazonStateView;
    private TextView mAmazonActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_account_email))
                .setText(SPHelper.get(this, "account").getString(AccountSPKey.EMAIL, ""));
        mAmazonStateView = findViewById(R.id.tv_amazon_state);
        mAmazonActionView = findViewById(R.id.tv_amazon_action);
        findViewById(R.id.account_sign_out).setOnClickListener(v -> signOut());
        findViewById(R.id.account_delete).setOnClickListener(v -> {
            Tracker.sendEvent("Settings_Delete_Account");
            startActivityForResult(new Intent(this, DeleteAccountActivity.class), REQUEST_DELETE_ACCOUNT);
        });
        findViewById(R.id.account_amazon).setOnClickListener(v -> amazonAction());
        updateAmazonState();
    }

    private void signOut() {
        AccountUtils.logout(this);
        EventBus.getDefault().post(new LoginEvent());
        setResult(RESULT_OK);
        finish();
    }

    private void amazonAction() {
        if (AmazonAccountState.isLogin(this)) {
            Tracker.sendEvent("Settings_Amazon_Logout");
            AmazonAccountManager.getInstance().logout();
            updateAmazonState();
        } else {
            Tracker.sendEvent("Settings_Amazon_Login");
            startActivityForResult(new Intent(this, VoiceAuthorizeActivity.class), REQUEST_AMAZON_SIGN_IN);
        }
    }

    private void updateAmazonState() {
        boolean isLogin = AmazonAccountState.isLogin(this);
        mAmazonStateView.setText(isLogin ? R.string.account_amazon_signed_in : R.string.account_amazon_signed_out);
        mAmazonActionView.setText(isLogin ? R.string.account_amazon_sign_out : R.string.amazon_authorize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE_ACCOUNT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_AMAZON_SIGN_IN) {
            updateAmazonState();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account;
    }
}
