package com.nortetia.roav.avs.alert;

import static com.nortetia.roav.avs.AVSTestSupport.awaitEvent;
import static com.nortetia.roav.avs.AVSTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.db.AlertDao;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AvsCloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = AVSTestSupport.startCloud(app);
        AVSTestSupport.initAndLogin(app, cloud);
    }

    @After
    public void tearDown() throws Exception {
        AVSTestSupport.shutdown(cloud);
    }

    @Test
    public void timerIsStoredFiresWhenDueAndIsDeletedThenMusicPlays() throws Exception {
        // The consumer stands for the app's alert screen: it shows at once and closes when told.
        AVSManager.getInstance().setAlertConsumer(new AlertConsumer() {
            private AlertType type;
            private String token;
            private Callback callback;

            @Override
            public void activate(AlertType type, String token, Callback callback) {
                this.type = type;
                this.token = token;
                this.callback = callback;
                callback.onStart(type, token);
            }

            @Override
            public void deactivate() {
                callback.onFinish(type, token);
            }
        }, AlertManageService.MODE_SINGLE);

        cloud.pushAnswer("set a timer for 2 seconds");
        String token = awaitEvent(cloud, "SetAlertSucceeded").payload.get("token").getAsString();
        AlertDao dao = new AlertDao(app);
        waitUntil(() -> dao.queryAll().size() == 1);
        assertEquals(token, dao.queryAll().get(0).token);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        waitUntil(() -> System.currentTimeMillis() >= alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        assertEquals(token, awaitEvent(cloud, "AlertStarted").payload.get("token").getAsString());

        cloud.pushAnswer("cancel the timer");
        awaitEvent(cloud, "DeleteAlertSucceeded");
        awaitEvent(cloud, "AlertStopped");
        waitUntil(() -> dao.queryAll().isEmpty());

        // The alert's sound has let the channel go: music plays.
        cloud.pushAnswer("play the sunrise playlist");
        awaitEvent(cloud, "PlaybackStarted");
    }
}
