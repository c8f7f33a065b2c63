package com.nortetia.roav.charger.viva.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.ui.settings.ChargerSettingsActivity;
import com.nortetia.roav.keepalive.optimize.OptimizeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a phone whose maker stops apps in the background (here a Samsung on Android 8.1, with its app
 * optimisation page), the settings offer the keep-alive guide, the backend's page for that maker;
 * its links run the keep-alive step they name.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveGuideWebActivityTest {

    private static final String SAMSUNG_OPTIMIZATION = "com.samsung.android.sm.ACTION_APP_OPTIMIZATION_VIEW";

    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_AUX);
        ComponentName optimization = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.AppOptimization");
        ActivityInfo page = shadowOf(mApp.app.getPackageManager()).addActivityIfNotPresent(optimization);
        page.exported = true;
        shadowOf(mApp.app.getPackageManager()).addIntentFilterForActivity(optimization, new IntentFilter(SAMSUNG_OPTIMIZATION));
        while (shadowOf(mApp.app).getNextStartedActivity() != null) {
            // the screens connecting opened
        }
    }

    @After
    public void tearDown() throws Exception {
        // The makers' optimisers are found once a run; other tests run on a phone that has none.
        for (OptimizeApi api : OptimizeApi.values()) {
            ReflectionHelpers.setField(api, "mCacheOptimizer", null);
        }
        mApp.close();
    }

    @Test
    public void theGuidesLinksRunTheKeepAliveSteps() throws Exception {
        AppConfig.setAutoConnection(true);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        ChargerSettingsActivity settings;
        try {
            settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_alive_guide).getVisibility());
        settings.findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        KeepAliveGuideWebActivity guide = Robolectric.buildActivity(KeepAliveGuideWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = guide.findViewById(R.id.web_view);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(Uri.parse(mApp.backend.url()).getAuthority(), page.getAuthority());
        assertEquals("/static/keepalive/samsung/guide.html", page.getPath());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.buildUpon()
                .appendQueryParameter("index", "0").build().toString()));
        assertEquals(SAMSUNG_OPTIMIZATION, shadowOf(mApp.app).getNextStartedActivity().getAction());
        assertFalse(AppConfig.getAppSPHelper().getBoolean("show_keep_alive_guide", true));
        assertEquals(page.toString(), shadowOf(web).getLastLoadedUrl());
    }
}
