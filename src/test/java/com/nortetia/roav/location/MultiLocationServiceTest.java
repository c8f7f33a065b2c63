package com.nortetia.roav.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.nortetia.roav.location.notification.LocationNotificationParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location: the wrapper starts MultiLocationService, which posts each fix on EventBus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiLocationServiceTest {
    private Application app;
    private final List<LocationChangeVo> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLocationChanged(LocationChangeVo event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LocationNotificationParams.packageName = app.getPackageName();
        LocationNotificationParams.channelId = "location";
        LocationNotificationParams.channelName = "Location";
        LocationNotificationParams.notificationId = 201;
        LocationNotificationParams.notificationIcon = android.R.drawable.ic_menu_mylocation;
        LocationNotificationParams.notificationColor = android.R.color.black;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void gpsFixIsPostedAsLocationChange() {
        // As GeolocationInstaller asks without Google Play services: the basic GPS engine.
        LocationManagerWrapper.startLocationRequestWithConfig(app,
                new LocationRequestConfig.Builder().interval(60 * 1000L).minDistance(50).strategy(1).build());
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<MultiLocationService> controller =
                Robolectric.buildService(MultiLocationService.class, start).create().startCommand(0, 1);
        assertSame(controller.get(), MultiLocationService.getInstance());
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        ShadowLooper locationLooper = shadowOf(locationLooper());
        locationLooper.idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.6);
        fix.setLongitude(-122.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        locationLooper.idle();

        assertEquals(1, events.size());
        assertEquals(47.6, events.get(0).getLocation().getLatitude(), 1e-9);
        assertEquals(47.6, LocationManagerWrapper.getLastLocaton(app).getLatitude(), 1e-9);

        LocationManagerWrapper.stopLocationService(app);
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertNull(MultiLocationService.getInstance());
    }

    @Test
    public void withoutPermissionNothingStartsAndStopBeforeStartOnlyStops() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManagerWrapper.startLocationRequest(app);
        assertNull(shadowOf(app).getNextStartedService());

        LocationManagerWrapper.stopLocationService(app);
        ServiceController<MultiLocationService> controller = Robolectric.buildService(MultiLocationService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        assertNull(MultiLocationService.getInstance());
        assertTrue(events.isEmpty());
    }

    /** The service's own location thread, where the engines register and fixes arrive. */
    private static Looper locationLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("RoavMultiLocationService".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no location thread");
    }
}
