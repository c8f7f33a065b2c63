package com.nortetia.roav.charger.viva.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.login.LoginActivity;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AccessPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The launcher: the EULA on the first run only, then the first setup page or home, which sends a
 * signed-out user to the login; a relaunch over the running task opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstRunShowsTheEulaOnceThenTheAccessPage() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eula_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("nothing opens before the EULA is accepted", shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_eula_accept).performClick();

        assertTrue(AppConfig.getAppSPHelper().getBoolean("has_show_eula", false));
        assertEquals(AccessPermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The next start skips the EULA; home follows the splash once the access page has run.
        AppConfig.getAppSPHelper().putBoolean("access_page_has_run", true).commit();
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.eula_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Home sends a signed-out user to the login.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(homeActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aReopenDuringSetupIsMarkedForHomeToResume() {
        AppConfig.getAppSPHelper().putBoolean("has_show_eula", true).commit();
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup();
        assertTrue(AppConfig.getAppSPHelper().getBoolean("is_has_crash_reopen", false));

        AppConfig.getAppSPHelper().putBoolean("amazon_authorize_has_run", true).commit();
        Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup();
        assertFalse(AppConfig.getAppSPHelper().getBoolean("is_has_crash_reopen", true));
    }

    @Test
    public void aRelaunchOverTheRunningTaskOnlyBringsItForward() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class,
                launcherIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        shadowOf(controller.get()).setIsTaskRoot(false);
        LoadingActivity activity = controller.setup().get();

        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppConfig.getAppSPHelper().getBoolean("is_has_crash_reopen", false));
    }
}
