package com.nortetia.roav.charger.viva.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.nortetia.roav.bluetooth.BTManager;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.log.LogUploadService;
import com.nortetia.roav.charger.viva.log.devicelog.StartPullLogEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.HttpUrls;
import com.nortetia.roav.utils.system.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 关于
 */

public class AboutActivity extends BaseRoavVivaActivity {

    @BindView(R.id.tv_version)
    protected TextView versionView;

    /**
     * Counts taps on the logo; it goes back to 0 only after the fifth tap, and a new activity
     * starts again at 0.
     */
    protected int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call must come first because the bound TextView is used just below.
        super.onCreate(savedInstanceState);

        String versionName = AppUtils.getVersionName(this);
        // With an empty version name the label keeps its layout text instead of showing "label "
        // and nothing after it.
        if (!TextUtils.isEmpty(versionName)) {
            versionView.setText(getText(R.string.current_version) + " " + versionName);
        }
    }

    /**
     * 隐私策略
     */
    @OnClick(R.id.tv_policy)
    void clickPolicy() {
        Intent intent = new Intent(this, RoavVivaWebViewActivity.class);
        intent.putExtra("uri", HttpUrls.getPrivacyPolicyUrl(this));
        intent.putExtra("title", getString(R.string.privacy_policy));
        startActivity(intent);
    }

    /**
     * 服务条款
     */
    @OnClick(R.id.tv_terms_service)
    void clickTermsServices() {
        Intent intent = new Intent(this, RoavVivaWebViewActivity.class);
        intent.putExtra("uri", HttpUrls.getTermsOfServiceUrl(this));
        intent.putExtra("title", getString(R.string.terms_of_service));
        startActivity(intent);
    }

    /**
     * 连续点击5次：拉取设备log或上传log
     */
    @OnClick(R.id.device_logo)
    void clickUpLoadLog() {
        // Only every fifth tap acts; taps six to nine count toward the next five.
        ++clickCount;
        if (clickCount == 5) {
            // Device logs can be pulled only while Bluetooth is on and the charger is connected;
            // otherwise the app's own logs are uploaded.
            if (BTManager.getInstance(this).isBTEnable()
                    && ChargerConnectionManager.getInstance().isConnected()) {
                EventBus.getDefault().post(new StartPullLogEvent());

                Snackbar.make(versionView, "Yep, you found it!", Snackbar.LENGTH_LONG).show();
            } else {
                doUpLoadLogAction();
                Snackbar.make(versionView, "Yep, you found it!", Snackbar.LENGTH_LONG).show();
            }
            // Resetting here makes the hidden action fire once per five taps rather than on every
            // tap after the fifth.
            clickCount = 0;
        }
    }

    private void doUpLoadLogAction() {
        Intent intent = new Intent(this, LogUploadService.class);
        startService(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }
}
