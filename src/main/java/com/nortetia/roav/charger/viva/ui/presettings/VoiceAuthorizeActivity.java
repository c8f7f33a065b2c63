package com.nortetia.roav.charger.viva.ui.presettings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.auth.AuthType;
import com.nortetia.roav.avs.auth.IAmazonAuthorization;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.avs.auth.AmazonAuthorizationFactory;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.utils.system.LauncherUtils;
import com.nortetia.roav.utils.ui.UIKit;

/**
 * Last page of the setup chain: sign in to Alexa with the Amazon account (skipped when signed in
 * already), or leave it for later. Either way the page counts as done
 * ({@code amazon_authorize_has_run}) and home takes over; opened for a result (from the account
 * page) it returns RESULT_OK once signed in instead.
 */
public class VoiceAuthorizeActivity extends BaseRoavVivaActivity {

    private IAmazonAuthorization mAuthorization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AmazonAccountState.isLogin(this)) {
            done();
            return;
        }
        ((ImageView) findViewById(R.id.iv_guide)).setImageResource(R.drawable.voice_alexa_logo);
        ((TextView) findViewById(R.id.tv_guide_title)).setText(R.string.voice_authorize_title);
        ((TextView) findViewById(R.id.tv_guide_content)).setText(R.string.voice_authorize_content);
        Button signInButton = findViewById(R.id.btn_guide_action);
        signInButton.setText(R.string.amazon_authorize);
        signInButton.setOnClickListener(v -> signIn());
        TextView laterView = findViewById(R.id.tv_guide_next);
        laterView.setText(R.string.later);
        laterView.setVisibility(TextView.VISIBLE);
        laterView.setOnClickListener(v -> done());
    }

    /**
     * Signs in through the Amazon shopping app when one is installed, else through the web page.
     */
    private void signIn() {
        Tracker.sendEvent("Get_Started_Permission_Amazon_Start");
        boolean isShoppingAppInstalled = LauncherUtils.isInstalled(this, "com.amazon.mShop.android.shopping")
                || LauncherUtils.isInstalled(this, "cn.amazon.mShop.android");
        mAuthorization = AmazonAuthorizationFactory.create(this, isShoppingAppInstalled ? AuthType.SSO : AuthType.WEB);
        AmazonAccountManager.getInstance().setAuthorization(mAuthorization);
        AmazonAccountManager.getInstance().login(new AmazonAccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
                Tracker.sendEvent("Get_Started_Permission_Amazon_Success");
                done();
            }

            @Override
            public void onError(int type, String error) {
                Tracker.sendEvent("Get_Started_Permission_Amazon_Failed");
                UIKit.showToastOnLock(VoiceAuthorizeActivity.this, String.valueOf(error));
            }

            @Override
            public void onCancel() {
                Tracker.sendEvent("Get_Started_Permission_Amazon_Cancel");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAuthorization != null) {
            AmazonAccountManager.getInstance().resume();
        }
    }

    @Override
    public void onBackPressed() {
        done();
    }

    private void done() {
        if (isFinishing()) {
            return;
        }
        AppConfig.getAppSPHelper().putBoolean("amazon_authorize_has_run", true).commit();
        if (getCallingActivity() != null) {
            setResult(AmazonAccountState.isLogin(this) ? RESULT_OK : RESULT_CANCELED);
        } else {
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mAuthorization != null && AmazonAccountManager.getInstance().getAuthorization() == mAuthorization) {
            AmazonAccountManager.getInstance().exitAuthorization();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_guide_page;
    }
}
