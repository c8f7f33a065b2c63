package com.nortetia.roav.charger.viva.ui.presettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.utils.storage.SPHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * FM transmitter pairing on a connected Pro: the frequency picked (presets, steps) is sent to the
 * charger ({@code device:fm:s_freq:*}), which tunes to it, and is kept for the next connection.
 */
@RunWith(RobolectricTestRunner.class)
public class FMPairActivityTest {

    private ConnectedApp mApp;

    @After
    public void tearDown() throws Exception {
        if (mApp != null) {
            mApp.close();
        }
    }

    private static void click(FMPairActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private float tunedTo(float frequency) throws InterruptedException {
        ConnectedApp.waitFor(() -> mApp.charger.fmFrequency == frequency);
        return SPHelper.get(mApp.app, "f4-app").getFloat("FM_HZ", 0f);
    }

    @Test
    public void theFrequencyPickedIsSentToTheChargerAndKept() throws Exception {
        // Choosing FM on the mode page leads to the FM pairing page.
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_FM);
        Intent intent = shadowOf(mApp.app).getNextStartedActivity();
        assertEquals(FMPairActivity.class.getName(), intent.getComponent().getClassName());
        FMPairActivity pair = Robolectric.buildActivity(FMPairActivity.class, intent).setup().get();
        assertEquals(107.5f, tunedTo(107.5f), 0f);
        assertTrue(((RadioButton) pair.findViewById(R.id.rb_three)).isChecked());

        click(pair, R.id.iv_fm_right);
        assertEquals(107.7f, tunedTo(107.7f), 0f);
        assertEquals("107.7", ((TextView) pair.findViewById(R.id.tv_fm_value)).getText().toString());
        assertFalse(((RadioButton) pair.findViewById(R.id.rb_three)).isChecked());

        // A new favourite takes the last preset; the oldest one goes.
        click(pair, R.id.tv_add_favorite);
        assertEquals("95.5_107.5_107.7", SPHelper.get(mApp.app, "f4-app").getString("FM_HZ_SELECTS"));
        pair.findViewById(R.id.rb_one).performClick();
        assertEquals(95.5f, tunedTo(95.5f), 0f);

        // The lowest frequency is a floor.
        for (int i = 0; i < 45; i++) {
            click(pair, R.id.iv_fm_left);
        }
        assertEquals(88.1f, tunedTo(88.1f), 0f);
        assertEquals("device:fm:s_freq:88.1", mApp.charger.lastReceived("device:fm:s_freq:"));
    }
}
