package com.nortetia.roav.charger.viva.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortetia.roav.charger.viva.account.login.EmailLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    @Test
    public void foregroundWhileAScreenIsStarted() {
        assertFalse(AppState.isAppInForeground());
        ActivityController<EmailLoginActivity> controller = Robolectric.buildActivity(EmailLoginActivity.class).setup();
        assertTrue(AppState.isAppInForeground());
        assertFalse(AppState.isAppInHome());

        controller.pause().stop();
        assertFalse(AppState.isAppInForeground());
    }
}
