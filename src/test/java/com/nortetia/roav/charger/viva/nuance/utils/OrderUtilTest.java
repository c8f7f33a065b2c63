package com.nortetia.roav.charger.viva.nuance.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensAnInstalledAppOnly() {
        OrderUtil.openWaze(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName waze = new ComponentName("com.waze", "com.waze.FreeMapAppActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(waze);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(waze, launcher);
        OrderUtil.openWaze(app);
        assertEquals(waze, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void stopNavigationTellsGoogleMapsAndWaze() {
        OrderUtil.stopNavigation(app);
        Intent maps = shadowOf(app).getNextStartedActivity();
        assertEquals("google.maps:?act=9", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals("Eliran_Close_Intent", shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1).getAction());
    }
}
