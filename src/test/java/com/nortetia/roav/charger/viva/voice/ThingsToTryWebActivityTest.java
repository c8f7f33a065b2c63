package com.nortetia.roav.charger.viva.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.CustomerServiceActivity;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.ui.view.AskHelpDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The things-to-try page (the app's own pages in its assets): the first tab the first time, the
 * second afterwards; its links open the help dialog or get the Alexa app; opened after a voice
 * test that went wrong, its button leads to customer service once, else home.
 */
@RunWith(RobolectricTestRunner.class)
public class ThingsToTryWebActivityTest {

    private ConnectedApp mApp;

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    @Test
    public void thePageShowsItsTabsAndItsLinksAndButtonLeadOn() throws Exception {
        WebView web = open(false).findViewById(R.id.web_view);
        assertEquals("file:///android_asset/thingsToTry/index.html?tab=0&mode=day", shadowOf(web).getLastLoadedUrl());
        mApp.app.getAssets().open("thingsToTry/index.html").close();

        ThingsToTryWebActivity page = open(true);
        web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/thingsToTry/index.html?tab=1&mode=day", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "roavviva://go.roav.chat"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AskHelpDialog);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "roavviva://go.alexa.app"));
        assertEquals(mApp.app.getString(R.string.download_app_address),
                shadowOf(page).getNextStartedActivity().getDataString());

        // After a voice test that went wrong, back stays and the button goes on.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        AppConfig.getAppSPHelper().putBoolean("is_need_show_customer_service", true).commit();
        page.findViewById(R.id.btn_learn).performClick();
        assertTrue(page.isFinishing());
        assertEquals(CustomerServiceActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(CustomerServiceActivity.class).setup();
        page = open(true);
        page.findViewById(R.id.btn_learn).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the page as the voice screen does: from its tips, or after a voice test that went wrong.
     */
    private ThingsToTryWebActivity open(boolean afterVoiceTest) {
        Intent intent = new Intent(mApp.app, ThingsToTryWebActivity.class).putExtra("has_next", afterVoiceTest);
        ThingsToTryWebActivity page = Robolectric.buildActivity(ThingsToTryWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }
}
