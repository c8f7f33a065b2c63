package com.nortetia.roav.charger.viva.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The alert screen names the sounding alert, follows a new one, and stop closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertUIActivityTest {

    private static Intent alertIntent(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), AlertUIActivity.class)
                .putExtra("type", type).putExtra("token", "token-" + type);
    }

    @Test
    public void showsTheAlertTypeAndStopCloses() {
        ActivityController<AlertUIActivity> controller =
                Robolectric.buildActivity(AlertUIActivity.class, alertIntent("TIMER")).setup();
        AlertUIActivity activity = controller.get();
        TextView typeView = activity.findViewById(R.id.tv_alert_type);
        assertEquals(activity.getString(R.string.alert_timer), typeView.getText().toString());

        controller.newIntent(alertIntent("REMINDER"));
        assertEquals(activity.getString(R.string.alert_reminder), typeView.getText().toString());

        activity.findViewById(R.id.btn_alert_stop).performClick();
        assertTrue(activity.isFinishing());
    }
}
