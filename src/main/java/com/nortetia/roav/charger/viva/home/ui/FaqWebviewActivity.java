package com.nortetia.roav.charger.viva.home.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;

/**
 * The FAQ page (extra {@code uri}), titled FAQ unless a {@code title} is given.
 */
public class FaqWebviewActivity extends RoavVivaWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
            setTitle(R.string.settings_faq);
        }
    }
}
