package com.nortetia.roav.charger.viva.account.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.base.util.ContextUtil;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaMVPActivity;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.utils.ui.DimenUtils;

/**
 * Login screen. Four buttons forward their clicks to the presenter and send one tracking event
 * each.
 */
public class LoginActivity extends BaseRoavVivaMVPActivity<ILoginPresenter> implements ILoginView {
    /**
     * Screen sizes in pixels that get extra top padding on the logo. Only an exact match of both
     * height and width applies.
     */
    private static final int SAMSUNG_HEIGHT_1 = 2220, SAMSUNG_HEIGHT_2 = 2094, SAMSUNG_HEIGHT_3 = 2076, SAMSUNG_WIDTH = 1080;
    @BindView(R.id.iv_login_logo)
    ImageView mLogoView;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.d("screen size", "height =" + ContextUtil.getScreenHeight(this) + "width = " + ContextUtil.getScreenWidth(this));
        // Heights 2220 and 2094 at width 1080 get 60dp of padding, and 2076 gets 30dp. All other
        // sizes keep the layout default.
        if ((ContextUtil.getScreenHeight(this) == SAMSUNG_HEIGHT_1 && ContextUtil.getScreenWidth(this) == SAMSUNG_WIDTH) ||
                (ContextUtil.getScreenHeight(this) == SAMSUNG_HEIGHT_2 && ContextUtil.getScreenWidth(this) == SAMSUNG_WIDTH)) {
            // setPadding replaces all four paddings, so any left, right or bottom padding from the
            // layout is reset to 0.
            mLogoView.setPadding(0, DimenUtils.dip2px(this, 60), 0, 0);
        } else if (ContextUtil.getScreenHeight(this) == SAMSUNG_HEIGHT_3 && ContextUtil.getScreenWidth(this) == SAMSUNG_WIDTH) {
            mLogoView.setPadding(0, DimenUtils.dip2px(this, 30), 0, 0);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // 布局延伸到透明状态栏之下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ILoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @OnClick(R.id.login_facebook)
    void loginFacebook() {
        // The presenter is called before tracking, so the event is sent even if the login fails.
        presenter.loginFacebook();
        Tracker.sendEvent("Account_FB_Login");
    }

    @OnClick(R.id.login_google)
    void loginGoogle() {
        presenter.loginGoogle();
        Tracker.sendEvent("Account_Google_Login");
    }

    @OnClick(R.id.login_with_email_tv)
    void openEmailLoginActivity() {
        presenter.loginWithEmail();
        Tracker.sendEvent("Account_Email_Login");
    }

    @OnClick(R.id.login_sign_up)
    void openSignUpActivity() {
        presenter.signUp();
        Tracker.sendEvent("Account_Create");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is required so the provider launchers get their sign-in results.
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
