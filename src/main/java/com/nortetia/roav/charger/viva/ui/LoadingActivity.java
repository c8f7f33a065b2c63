package com.nortetia.roav.charger.viva.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.presettings.AccessPermissionActivity;
import com.nortetia.roav.charger.viva.util.HttpUrls;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * The launcher entry. Started again over a running task (a launcher tap, a notification, the
 * wake-up path) it only brings that task forward. Otherwise it shows the splash, on the first run
 * the EULA (accepted once, {@code has_show_eula}), then the first page of the setup chain (access
 * permission) or home, which decides login and the rest of the setup. It also marks a reopen in
 * the middle of the setup ({@code is_has_crash_reopen}): the EULA was accepted on an earlier run but
 * the last setup page (Alexa sign-in) never finished, so home resumes at the first unfinished page.
 */
public class LoadingActivity extends BaseRoavVivaActivity {
    private static final long SPLASH_TIME = 1000;

    private final Runnable mNextRunnable = this::next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot() && isLauncherIntent(getIntent())) {
            finish();
            return;
        }
        SPHelper spHelper = AppConfig.getAppSPHelper();
        boolean hasShowEula = spHelper.getBoolean("has_show_eula", false);
        spHelper.putBoolean("is_has_crash_reopen",
                hasShowEula && !spHelper.getBoolean("amazon_authorize_has_run", false)).commit();
        if (hasShowEula) {
            handler.postDelayed(mNextRunnable, SPLASH_TIME);
        } else {
            showEula();
        }
    }

    private static boolean isLauncherIntent(Intent intent) {
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    private void showEula() {
        findViewById(R.id.eula_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_eula_terms).setOnClickListener(v -> {
            Tracker.sendEvent("EULA_TermsofService");
            openWebPage(R.string.terms_of_service, HttpUrls.getTermsOfServiceUrl(this));
        });
        findViewById(R.id.tv_eula_privacy).setOnClickListener(v -> {
            Tracker.sendEvent("EULA_PP");
            openWebPage(R.string.privacy_policy, HttpUrls.getPrivacyPolicyUrl(this));
        });
        findViewById(R.id.btn_eula_accept).setOnClickListener(v -> {
            Tracker.sendEvent("EULA_Accept");
            AppConfig.getAppSPHelper().putBoolean("has_show_eula", true).commit();
            next();
        });
        Tracker.sendEvent("EULA_Display");
    }

    private void openWebPage(int titleId, String url) {
        Intent intent = new Intent(this, RoavVivaWebViewActivity.class);
        intent.putExtra(RoavVivaWebViewActivity.EXTRA_TITLE, getString(titleId));
        intent.putExtra(RoavVivaWebViewActivity.EXTRA_URI, url);
        startActivity(intent);
    }

    private void next() {
        if (isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !AppConfig.getAppSPHelper().getBoolean("access_page_has_run", false)) {
            startActivity(new Intent(this, AccessPermissionActivity.class));
        } else {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_loading;
    }
}
