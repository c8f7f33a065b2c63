package com.nortetia.roav.charger.viva.keepalive;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.util.HttpUrls;
import com.nortetia.roav.keepalive.KeepAliveManager;
import com.nortetia.roav.utils.string.StringUtils;

/**
 * Intercepts every link the guide page opens and turns it into a keep-alive optimisation step.
 */
public class KeepAliveGuideWebActivity extends RoavVivaWebViewActivity {

    private KeepAliveManager mKeepAliveManager = KeepAliveManager.getInstance();

    @Override
    protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
        AppLog.i("intercept url: " + url);
        Uri uri = Uri.parse(url);
        // A missing or unparsable "index" parameter falls back to step 0, so a bad link still runs
        // the first step.
        int stepIndex = StringUtils.parseInt(uri.getQueryParameter("index"), 0);
        mKeepAliveManager.optimize(stepIndex);

        Bundle bundle = new Bundle();
        bundle.putInt("Step", stepIndex);
        Tracker.sendEvent("Extra_Keep_Alive_Optimize_Step", bundle);

        // Any intercepted link marks the guide as seen, even when the step index was defaulted.
        AppConfig.getAppSPHelper().putBoolean("show_keep_alive_guide", false)
                .apply();
        // Returning true keeps the WebView from loading the link itself.
        return true;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.getKeepAliveUrl(this, mKeepAliveManager.webPath());
    }
}
