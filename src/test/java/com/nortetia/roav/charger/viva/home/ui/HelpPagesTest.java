package com.nortetia.roav.charger.viva.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.ui.settings.ChargerSettingsActivity;
import com.nortetia.roav.utils.system.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The help the settings page offers: the FAQ and, from About, the privacy policy and terms, each a
 * page of the backend in the app's web view whose links open the browser; the ways to reach
 * customer service (email, live chat page); and the About page's version.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {

    private ConnectedApp mApp;
    private ChargerSettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_AUX);
        while (shadowOf(mApp.app).getNextStartedActivity() != null) {
            // the screens connecting opened
        }
        mSettings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void theFaqIsTheBackendsPageForThisCharger() throws Exception {
        Activity faq = open(R.id.tv_faq, FaqWebviewActivity.class);
        assertEquals(mApp.app.getString(R.string.settings_faq), title(faq));
        Uri page = Uri.parse(shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(Uri.parse(mApp.backend.url()).getAuthority(), page.getAuthority());
        assertEquals("/v1/roav/terms/faq_of_f4", page.getPath());
        assertEquals(mApp.charger.serial, page.getQueryParameter("sn"));
        assertEquals("Roav_SW_V" + mApp.charger.firmwareVersion, page.getQueryParameter("rom_version"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensPrivacyAndTermsWhoseLinksGoToTheBrowser() throws Exception {
        Activity about = open(R.id.settings_about_item, AboutActivity.class);
        assertEquals(mApp.app.getString(R.string.current_version) + " " + AppUtils.getVersionName(mApp.app),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_policy).performClick();
        Activity privacy = openNext(about, RoavVivaWebViewActivity.class);
        assertEquals(mApp.app.getString(R.string.privacy_policy), title(privacy));
        WebView web = privacy.findViewById(R.id.web_view);
        assertEquals("/v1/roav/terms/privacy_policy_of_f4", Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        // A link in the page opens in the browser, not in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/cookies"));
        Intent browser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/cookies", browser.getDataString());
        // With no browser on the phone the page follows the link itself.
        shadowOf(mApp.app).checkActivities(true);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/cookies"));
        shadowOf(mApp.app).checkActivities(false);

        about.findViewById(R.id.tv_terms_service).performClick();
        Activity terms = openNext(about, RoavVivaWebViewActivity.class);
        assertEquals(mApp.app.getString(R.string.terms_of_service), title(terms));
        assertEquals("/v1/roav/terms/terms_of_service_of_f4",
                Uri.parse(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl()).getPath());
    }

    @Test
    public void customerServiceIsReachedByEmailOrLiveChat() throws Exception {
        mSettings.findViewById(R.id.settings_chat_with_roav_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_help_email).performClick();
        Intent email = shadowOf(mApp.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(mApp.app.getString(R.string.help_email_address), email.getDataString());

        mSettings.findViewById(R.id.iv_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_help_live_chat).performClick();
        Intent chat = shadowOf(mApp.app).getNextStartedActivity();
        assertEquals(RoavVivaWebViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mApp.app.getString(R.string.chat_with_roav), chat.getStringExtra("title"));
        assertTrue(Uri.parse(chat.getStringExtra("uri")).getQueryParameter("enterurl")
                .startsWith(ConnectedApp.EMAIL + "#"));
    }

    private static String title(Activity page) {
        return ((AppCompatActivity) page).getSupportActionBar().getTitle().toString();
    }

    private Activity open(int item, Class<? extends Activity> page) {
        mSettings.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return openNext(mSettings, page);
    }

    private static Activity openNext(Activity from, Class<? extends Activity> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
