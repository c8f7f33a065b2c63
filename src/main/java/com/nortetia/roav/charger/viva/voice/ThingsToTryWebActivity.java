package com.nortetia.roav.charger.viva.voice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.home.ui.CustomerServiceActivity;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;
import com.nortetia.roav.charger.viva.util.HttpUrls;
import com.nortetia.roav.utils.storage.SPHelper;
import com.nortetia.roav.utils.system.LauncherUtils;

import java.util.Locale;

public class ThingsToTryWebActivity extends RoavVivaWebViewActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_HAS_NEXT = "has_next";

    private static final String ALEXA_APP_URL = "roavviva://go.alexa.app";
    private static final String ROAV_CHAT_URL = "roavviva://go.roav.chat";
    private boolean hasNext;
    @BindView(R.id.fl_bottom_layout)
    FrameLayout mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The tab index is read before it is written, so the first launch gets tab 0 and every
        // later launch gets tab 1.
        int tabPosition = SPHelper.get(this, "f4-app").getInt("has_show_things_to_try_tab", 0);
        if (tabPosition == 0) {
            SPHelper.get(this, "f4-app").putInt("has_show_things_to_try_tab", 1).commit();
        }
        // The tab and title are put on the intent before super.onCreate, since getUrl and the base
        // class read them from the intent.
        intent.putExtra(EXTRA_TAB, tabPosition);
        intent.putExtra("title", getString(R.string.things_to_try));
        super.onCreate(savedInstanceState);
        if (AppConfig.getNightSkinMode(this)) {
            // The web view is only available after super.onCreate, so the night background is set
            // here.
            mWebView.setBackgroundColor(getResources().getColor(R.color.app_theme_bg_night));
        }

        hasNext = getIntent().getBooleanExtra(EXTRA_HAS_NEXT, false);
        // With a next step pending, back is disabled and the bottom button is the only way
        // forward.
        if (hasNext) {
            disableBackIndicator();
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_things_to_try;
    }

    @Override
    protected String getUrl() {
        int tabPosition = getIntent().getIntExtra(EXTRA_TAB, 0);
        // The URL template takes the tab index and then "night" or "day", in that order.
        String url = String.format(Locale.getDefault(), HttpUrls.getThingToTryUrl(), tabPosition, AppConfig.getNightSkinMode(this) ? "night" : "day");
        Log.d(TAG, url);
        return url;
    }

    @Override
    public void onBackPressed() {
        // When hasNext is true, back does nothing at all, so the user must press the learn button.
        if (!hasNext) {
            finish();
        }
    }

    @Override
    protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
        if (ALEXA_APP_URL.equals(url)) {
            try {
                // If the Alexa app is missing, the download address is opened instead; a failure
                // to start either activity is only logged.
                if (LauncherUtils.isInstalled(ThingsToTryWebActivity.this, "com.amazon.dee.app")) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app");
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(getString(R.string.download_app_address));
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            } catch (Exception e) {
                AppLog.wtf(e);
            }
        } else if (ROAV_CHAT_URL.equals(url)) {
            new AskHelpDialog(this).show();
            Tracker.sendEvent("Customer_Dialog_Show_In_Things_To_Try");
        }
        return true;
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // applySkin may run before the web view exists, so it returns early in that case.
        if (mWebView == null) {
            return;
        }
        if (AppConfig.getNightSkinMode(this)) {
            // The page must define window.modeSwitch for the switch to take effect.
            mWebView.loadUrl("javascript:window.modeSwitch(\"night\")");
        } else {
            mWebView.loadUrl("javascript:window.modeSwitch(\"day\")");
        }
    }

    @OnClick(R.id.btn_learn)
    void nextStep() {
        boolean hasShow = AppConfig.getAppSPHelper().getBoolean("is_cusomter_service_dialog_show", false);
        boolean needShow = AppConfig.getAppSPHelper().getBoolean("is_need_show_customer_service", false);
        // The customer service screen opens only when it is needed and has not already been shown;
        // otherwise Home opens. Either way this activity finishes.
        if (hasShow || !needShow) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, CustomerServiceActivity.class));
        }
        finish();
    }

}
