package com.nortetia.roav.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.nortetia.roav.keepalive.notification.AliveNotificationParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * Keep-alive: the manager starts the foreground service, which schedules the revival job; the job
 * and the boot receiver start it again until keep-alive is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    private JobScheduler scheduler;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        AliveNotificationParams.packageName = app.getPackageName();
        AliveNotificationParams.channelId = "keep.alive";
        AliveNotificationParams.channelName = "Keep alive";
        AliveNotificationParams.notificationId = 201;
        AliveNotificationParams.notificationIcon = android.R.drawable.stat_notify_sync;
        AliveNotificationParams.notificationColor = android.R.color.black;
        KeepAliveManager.getInstance().init(app);
    }

    @Test
    public void startsInForegroundSchedulesJobAndCancels() {
        KeepAliveManager.getInstance().startKeepAlive();
        ServiceController<KeepAliveService> controller = startNext();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // The posted keep-alive notification is the foreground one: the user sees one.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        JobInfo job = scheduler.getPendingJob(1000);
        assertEquals(RoavJobService.class.getName(), job.getService().getClassName());
        assertEquals(KeepAliveService.JOB_TIME, job.getMinLatencyMillis());

        // It pulls the app's core service, the one declared for the keep-alive action.
        assertEquals(KeepAliveManager.KEEP_ALIVE_CORE_ACTION, shadowApp.getNextStartedService().getAction());

        // The job's service revives KeepAliveService, which schedules the job again.
        Robolectric.buildService(RoavJobService.class).create();
        assertEquals(KeepAliveService.class.getName(), shadowApp.peekNextStartedService().getComponent().getClassName());

        shadowApp.clearStartedServices();
        KeepAliveManager.getInstance().cancelKeepALive();
        controller.withIntent(shadowApp.getNextStartedService()).startCommand(0, 2);
        assertNull(scheduler.getPendingJob(1000));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void cancelledKeepAliveIsNotRevivedByJobOrBoot() {
        KeepAliveManager.getInstance().cancelKeepALive();
        shadowApp.clearStartedServices();

        Robolectric.buildService(RoavJobService.class).create();
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedService());

        KeepAliveManager.getInstance().startKeepAlive();
        shadowApp.clearStartedServices();
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(shadowApp.getNextStartedService());
    }

    private ServiceController<KeepAliveService> startNext() {
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(KeepAliveService.class, intent).create().startCommand(0, 1);
    }
}
