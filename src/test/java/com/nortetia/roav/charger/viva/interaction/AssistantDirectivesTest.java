package com.nortetia.roav.charger.viva.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.ui.AlertUIActivity;
import com.nortetia.roav.charger.viva.ui.cards.DisplayCardsActivity;
import com.nortetia.roav.charger.viva.ui.cards.text.TextTemplateFragment;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What the assistant's answers start in the app, from a question asked on the charger's button:
 * an alert set by voice that sounds when due, and a card shown for a rendered template.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantDirectivesTest {

    private ConnectedApp mApp;
    private final List<Intent> mStarted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH).signInAssistant();
    }

    @After
    public void tearDown() throws Exception {
        mApp.close();
    }

    /**
     * A timer set by voice is cancelled by voice before it is due; another sounds when due: the alert
     * screen opens and names it, the charger is told the assistant is alarming, and stop ends the alert
     * (the cloud hears it stopped, the charger that the assistant is done), and music
     * plays after it.
     */
    @Test
    public void aTimerSetByVoiceSoundsWhenDueAndStops() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.app.getSystemService(Context.ALARM_SERVICE));
        ask("set a timer for 3 minutes");
        ConnectedApp.waitFor(() -> count("SetAlertSucceeded") == 1 && "finish".equals(mApp.charger.alexaState));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ask("cancel the timer please");
        ConnectedApp.waitFor(() -> count("DeleteAlertSucceeded") == 1 && "finish".equals(mApp.charger.alexaState));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        long asked = System.currentTimeMillis();
        ask("set a timer for 5 seconds");
        ConnectedApp.waitFor(() -> count("SetAlertSucceeded") == 2 && "finish".equals(mApp.charger.alexaState));
        long answered = System.currentTimeMillis();

        // The system's alarm for it, due in 5 s (the cloud's time has whole seconds), goes off.
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        assertTrue(due.getTriggerAtMs() >= asked + 4000 && due.getTriggerAtMs() <= answered + 6000);
        alarms.fireAlarm(due);
        ConnectedApp.waitFor(() -> started(AlertUIActivity.class) != null);
        ActivityController<AlertUIActivity> alert =
                Robolectric.buildActivity(AlertUIActivity.class, started(AlertUIActivity.class)).setup();
        ConnectedApp.waitFor(() -> count("AlertStarted") == 1 && "alarming".equals(mApp.charger.alexaState));
        assertEquals(alert.get().getString(R.string.alert_timer),
                ((TextView) alert.get().findViewById(R.id.tv_alert_type)).getText().toString());

        alert.get().findViewById(R.id.btn_alert_stop).performClick();
        assertTrue(alert.get().isFinishing());
        alert.pause().stop().destroy();
        ConnectedApp.waitFor(() -> count("AlertStopped") == 1 && "finish".equals(mApp.charger.alexaState));

        // The alert gone, music plays.
        ask("play some jazz");
        ConnectedApp.waitFor(() -> count("PlaybackStarted") == 1);
    }

    /**
     * A text template the assistant renders opens the card screen with the text card, while the app
     * is in front.
     */
    @Test
    public void aRenderedTemplateOpensItsCard() throws Exception {
        mApp.launch();
        ask("show the answer");
        ConnectedApp.waitFor(() -> started(DisplayCardsActivity.class) != null);

        DisplayCardsActivity cards = Robolectric.buildActivity(DisplayCardsActivity.class,
                started(DisplayCardsActivity.class)).setup().get();
        assertTrue(cards.getSupportFragmentManager().findFragmentById(R.id.fl_cards) instanceof TextTemplateFragment);
        assertEquals("the answer", ((TextView) cards.findViewById(R.id.tv_main_title)).getText().toString());
    }

    private void ask(String words) {
        mApp.cloud.setWords(words);
        mApp.charger.pressVoiceButton(Charger.tone(800));
    }

    private long count(String event) {
        return mApp.cloud.events().stream().filter(e -> e.name.equals(event)).count();
    }

    /**
     * The last activity of that class the app started so far.
     */
    private Intent started(Class<?> activity) {
        for (Intent intent; (intent = shadowOf(mApp.app).getNextStartedActivity()) != null; ) {
            mStarted.add(intent);
        }
        Intent last = null;
        for (Intent intent : mStarted) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                last = intent;
            }
        }
        return last;
    }
}
