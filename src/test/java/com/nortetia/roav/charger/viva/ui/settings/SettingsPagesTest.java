package com.nortetia.roav.charger.viva.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.spotify.BetaZoneActivity;
import com.nortetia.roav.charger.viva.util.SkinUtils;
import com.nortetia.roav.charger.viva.util.SpotifyUtils;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import skin.support.SkinCompatManager;
import java.util.Locale;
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
 * The settings hub as bound by hand, and the account and call control pages it opens; with the
 * app connected to a charger, the general pages (LED, display mode, location, language), the beta
 * zone and deleting the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private final List<Object> events = new ArrayList<>();
    private ConnectedApp mApp;

    @Subscribe
    public void onEvent(AddNewDeviceEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() throws Exception {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mApp != null) {
            mApp.close();
        }
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    /**
     * The screen the last tap opened, as Android opens it.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> page) {
        Intent intent = shadowOf(mApp.app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void drainStartedActivities(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened while connecting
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
    public void generalPagesSetTheChargerAndTheApp() throws Exception {
        // Sun times kept from an earlier drive; a fix on this one replaces them.
        AppConfig.setSunRiseTime("6:00");
        AppConfig.setSunSetTime("18:00");
        SpotifyUtils.setSpotifyCanUsefromService(true);
        mApp = ConnectedApp.start().signIn().connect(false, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        drainStartedActivities(mApp.app);
        ChargerSettingsActivity settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
        click(settings, R.id.settings_general_item);
        GeneralActivity general = next(GeneralActivity.class);

        click(general, R.id.settings_switch_light);
        LEDBrigtnessActivity led = next(LEDBrigtnessActivity.class);
        shadowOf((ListView) led.findViewById(R.id.light_level_list)).performItemClick(0);
        ConnectedApp.waitFor(() -> mApp.charger.ledLevel == 1);
        assertEquals(0, AppConfig.getLightLevel());

        click(general, R.id.settings_skin);
        DisplayModeActivity display = next(DisplayModeActivity.class);
        shadowOf((ListView) display.findViewById(R.id.skin_mode_listview)).performItemClick(1);
        assertTrue(AppConfig.getNightSkinMode(mApp.app));
        assertEquals("night", SkinCompatManager.getInstance().getSkinName());
        // Automatic: the skin follows the sunrise and sunset where the car is.
        click(display, R.id.rl_auto_skin);
        assertTrue(AppConfig.isAutoSwitchSkin());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.1);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) mApp.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix);
        Pair<String, String> sun = new Pair<>(SkinUtils.getSunriseTime(fix), SkinUtils.getSunsetTime(fix));
        ConnectedApp.waitFor(() -> sun.first.equals(AppConfig.getSunRiseTime()) && sun.second.equals(AppConfig.getSunSetTime())
                && SkinUtils.isNightTime(sun) == AppConfig.getNightSkinMode(mApp.app));

        click(general, R.id.settings_navigation);
        LocationActivity location = next(LocationActivity.class);
        shadowOf((ListView) location.findViewById(R.id.navigation_list)).performItemClick(1);
        assertEquals(1, AppConfig.getNavigateMap());
        click(location, R.id.rl_location);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SPHelper.get(mApp.app, "f4-app").getBoolean("settings_location", true));
        ConnectedApp.waitFor(() -> shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // The Spotify beta, joined from the settings, is for English only.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_spotify).getVisibility());
        click(settings, R.id.settings_spotify);
        Intent betaIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        BetaZoneActivity beta = Robolectric.buildActivity(BetaZoneActivity.class, betaIntent).setup().get();
        click(beta, R.id.btn_spotify_accept);
        assertTrue(SpotifyUtils.getSpotifyOpenState());

        click(general, R.id.settings_language);
        MultiLanguageActivity languages = next(MultiLanguageActivity.class);
        shadowOf((ListView) languages.findViewById(R.id.multi_language_list))
                .performItemClick(Language.available().indexOf(Language.FRENCH));
        ConnectedApp.waitFor(() -> "FR".equals(mApp.charger.language));
        Intent home = shadowOf(mApp.app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(Locale.FRANCE, mApp.app.getResources().getConfiguration().getLocales().get(0));
        assertFalse(SpotifyUtils.getSpotifyOpenState());
    }

    @Test
    public void deletingTheAccountRemovesItFromTheBackendAndSignsOut() throws Exception {
        mApp = ConnectedApp.start().signIn();
        ChargerSettingsActivity settings = Robolectric.buildActivity(ChargerSettingsActivity.class).setup().get();
        click(settings, R.id.setting_amazon_account_item);
        ShadowActivity.IntentForResult accountRequest = shadowOf(settings).getNextStartedActivityForResult();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, accountRequest.intent).setup().get();
        click(account, R.id.account_delete);
        ShadowActivity.IntentForResult deleteRequest = shadowOf(account).getNextStartedActivityForResult();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, deleteRequest.intent).setup().get();

        // The backend refuses while it does not know the session: the page says so and stays.
        String token = SPHelper.get(mApp.app, "account").getString("auth_token");
        String userId = mApp.backend.tokens.remove(token);
        confirmDelete(delete);
        ConnectedApp.waitFor(() -> delete.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountUtils.isLogin(delete));
        assertFalse(delete.isFinishing());

        mApp.backend.tokens.put(token, userId);
        confirmDelete(delete);
        ConnectedApp.waitFor(delete::isFinishing);
        assertTrue(mApp.backend.users.isEmpty());
        assertFalse(AccountUtils.isLogin(delete));
        shadowOf(account).receiveResult(deleteRequest.intent, shadowOf(delete).getResultCode(), null);
        assertTrue(account.isFinishing());
        shadowOf(settings).receiveResult(accountRequest.intent, shadowOf(account).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    private static void confirmDelete(DeleteAccountActivity delete) {
        click(delete, R.id.btn_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
