package com.nortetia.roav.charger.viva.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.account.AccountUtils;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.device.DeviceProfileUtils;
import com.nortetia.roav.charger.viva.device.VivaProDeviceProfile;
import com.nortetia.roav.charger.viva.home.event.AddNewDeviceEvent;
import com.nortetia.roav.charger.viva.interaction.event.LoginEvent;
import com.nortetia.roav.charger.viva.ui.presettings.ProAudioModeSelectActivity;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings hub as bound by hand, and the account and call control pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AddNewDeviceEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The bound rows drop a tap that comes before the main looper has run since the last one.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DeviceProfile activePro() {
        DeviceProfile profile = DeviceProfileManager.get().active("ROAV VIVA PRO_0002");
        profile.firmwareVersion = "1.1.4";
        profile.mode = DeviceProfile.OUTPUT_MODE_FM;
        DeviceProfileManager.get().update(profile);
        return profile;
    }

    @Test
    public void settingsShowTheActiveChargerAndHandItsRowsOn() {
        activePro();
        EventBus.getDefault().register(this);
        ChargerSettingsActivity settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();

        assertEquals("1.1.4", ((TextView) settings.findViewById(R.id.settings_firmware_version_text)).getText().toString());
        assertEquals(settings.getString(R.string.mode_name_fm),
                ((TextView) settings.findViewById(R.id.settings_output_text)).getText().toString());

        click(settings, R.id.settings_device_mode);
        assertEquals(ProAudioModeSelectActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.setting_amazon_account_item);
        assertEquals(AccountActivity.class.getName(),
                shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(settings, R.id.settings_switch_device_item);
        assertTrue(events.get(0) instanceof AddNewDeviceEvent);
        assertTrue(((AddNewDeviceEvent) events.get(0)).isFromSettings);
    }

    @Test
    public void signingOutOfTheRoavAccountClosesTheSettingsAndAsksForALogin() {
        SPHelper.get(RuntimeEnvironment.getApplication(), "account").putString("auth_token", "token-1")
                .putString("email", "driver@example.com").commit();
        EventBus.getDefault().register(this);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("driver@example.com",
                ((TextView) account.findViewById(R.id.tv_account_email)).getText().toString());

        account.findViewById(R.id.account_sign_out).performClick();

        assertFalse(AccountUtils.isLogin(account));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertTrue(events.get(0) instanceof LoginEvent);
    }

    @Test
    public void callControlChoiceIsKeptInTheProProfile() {
        activePro();
        CallControlSettingActivity activity = Robolectric.buildActivity(CallControlSettingActivity.class).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.lv_choices)).performItemClick(0);

        assertEquals(VivaProDeviceProfile.CALL_CONTROL_CAR, DeviceProfileUtils.getCallControlDevice());
    }
}
