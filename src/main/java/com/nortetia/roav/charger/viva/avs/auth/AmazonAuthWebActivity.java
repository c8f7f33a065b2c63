package com.nortetia.roav.charger.viva.avs.auth;

import android.os.Bundle;
import android.webkit.WebView;

import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;

public class AmazonAuthWebActivity extends RoavVivaWebViewActivity {

    public static final String EXTRA_REDIRECT_URI = "redirect_uri";

    private String mRedirectUri;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mRedirectUri = getIntent().getStringExtra(EXTRA_REDIRECT_URI);
    }

    @Override
    protected boolean onShouldOverrideUrlLoading(WebView view, String url) {
        // Only URLs that start with the redirect URI end the flow; every other URL loads normally.
        if (mRedirectUri != null && url.startsWith(mRedirectUri)) {
            if (isFinishing() || isDestroyed()) {
                // don't post a result once the activity is going away
                return false;
            }

            F4AmazonWebAuthorization.postResult(url);
            // Calls super.finish() directly, so the overridden finish below does not post a
            // second, empty result.
            super.finish();
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        // Back press or any other close that goes through finish() posts an empty result, so the
        // waiting authorization always gets an answer.
        F4AmazonWebAuthorization.postResult(null);
        super.finish();
    }
}
