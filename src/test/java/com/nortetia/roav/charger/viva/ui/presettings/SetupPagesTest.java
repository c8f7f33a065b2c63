package com.nortetia.roav.charger.viva.ui.presettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.charger.viva.ConnectedApp;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.interaction.event.FinishAudioConnectionFailActivityEvent;
import com.nortetia.roav.charger.viva.ui.connection.ChargerScanActivity;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The setup chain after the scan: each page writes its own flag and opens the next one; the pages
 * opened from home go back instead. The output mode chosen is told to the connected charger and its
 * pair page plays the test voice; each audio failure has its tip. The Alexa sign-in takes its token
 * from the cloud stand-in, and a reopened app resumes at the first page not done.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupPagesTest {

    private static final String PRO = "ROAV VIVA PRO_0001";

    private ConnectedApp mApp;

    @After
    public void tearDown() throws Exception {
        if (mApp != null) {
            mApp.close();
        }
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accessPageAsksForBluetoothAndLocationThenHandsOnToHome() {
        AccessPermissionActivity activity = Robolectric.buildActivity(AccessPermissionActivity.class).setup().get();
        activity.findViewById(R.id.btn_guide_action).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_CONNECT));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);

        assertTrue(AppConfig.getAppSPHelper().getBoolean("access_page_has_run", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modeChoiceIsStoredAndOpensItsPairPageThenTheSoundTestLeadsToAlexaSignIn() {
        DeviceProfileManager.get().active(PRO);
        ProAudioModeSelectActivity select = Robolectric.buildActivity(ProAudioModeSelectActivity.class).setup().get();
        ListView modes = select.findViewById(R.id.lv_choices);
        assertEquals(4, modes.getCount());
        shadowOf(modes).performItemClick(1);

        assertEquals(DeviceProfile.OUTPUT_MODE_BLUETOOTH, DeviceProfileManager.get().getActive().mode);
        assertTrue(AppConfig.getAppSPHelper().getBoolean("mode_select_has_run", false));
        Intent pairIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(BluetoothPairActivity.class.getName(), pairIntent.getComponent().getClassName());

        BluetoothPairActivity pair = Robolectric.buildActivity(BluetoothPairActivity.class, pairIntent).setup().get();
        pair.findViewById(R.id.tv_voice_test).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VoiceAuthorizeActivity.class.getName(), nextStarted(pair));
        assertTrue(pair.isFinishing());
    }

    @Test
    public void aPairPageOpenedFromHomeOnlyClosesWhenTheSoundIsHeard() {
        DeviceProfileManager.get().active(PRO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsbPairActivity.class)
                .putExtra("EXTRA_IS_INITIALIZE", false).putExtra("is_from_home", true);
        UsbPairActivity pair = Robolectric.buildActivity(UsbPairActivity.class, intent).setup().get();
        pair.findViewById(R.id.tv_voice_test).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pair.isFinishing());
        assertEquals(null, shadowOf(pair).getNextStartedActivity());
    }

    @Test
    public void alexaSignInLaterStillEndsTheSetup() {
        VoiceAuthorizeActivity activity = Robolectric.buildActivity(VoiceAuthorizeActivity.class).setup().get();
        activity.findViewById(R.id.tv_guide_next).performClick();

        assertTrue(AppConfig.getAppSPHelper().getBoolean("amazon_authorize_has_run", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void audioTipsAnswerTheirCallers() {
        DeviceProfileManager.get().active(PRO);
        Intent several = new Intent(RuntimeEnvironment.getApplication(), AudioConnectFailActivity.class)
                .putExtra("tips_species", 6);
        AudioConnectFailActivity hfp = Robolectric.buildActivity(AudioConnectFailActivity.class, several).setup().get();
        hfp.findViewById(R.id.btn_audio_fail_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(hfp).getResultCode());

        Intent conflict = new Intent(RuntimeEnvironment.getApplication(), AudioConnectFailActivity.class)
                .putExtra("tips_species", 5);
        AudioConnectFailActivity other = Robolectric.buildActivity(AudioConnectFailActivity.class, conflict).setup().get();
        other.findViewById(R.id.btn_audio_fail_action).performClick();
        assertEquals(AudioConnectFailActivity.RESULT_SWITCH_MODE, shadowOf(other).getResultCode());
        Intent modeSelect = shadowOf(other).getNextStartedActivity();
        assertEquals(ProAudioModeSelectActivity.class.getName(), modeSelect.getComponent().getClassName());
        assertFalse(modeSelect.getBooleanExtra("EXTRA_IS_INITIALIZE", true));

        AudioConnectFailActivity unplugged = Robolectric.buildActivity(AudioConnectFailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioConnectFailActivity.class)
                        .putExtra("tips_species", 2)).setup().get();
        EventBus.getDefault().post(new FinishAudioConnectionFailActivityEvent());
        assertTrue("closes once the audio links are fixed", unplugged.isFinishing());
    }

    @Test
    public void callingGuidePagesRunInTurnUpToTheLastOne() {
        MicrophonePermissionActivity one = Robolectric.buildActivity(MicrophonePermissionActivity.class).setup().get();
        one.onBackPressed();
        assertFalse("the guide is left only forward", one.isFinishing());
        one.findViewById(R.id.btn_guide_action).performClick();
        String[] asked = shadowOf(one).getLastRequestedPermission().requestedPermissions;
        one.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(AlexaAppConfigActivity.class.getName(), nextStarted(one));

        AlexaAppConfigActivity two = Robolectric.buildActivity(AlexaAppConfigActivity.class).setup().get();
        two.findViewById(R.id.tv_guide_next).performClick();
        assertEquals(CommsInstructionGuideActivity.class.getName(), nextStarted(two));

        CommsInstructionGuideActivity three = Robolectric.buildActivity(CommsInstructionGuideActivity.class).setup().get();
        three.findViewById(R.id.tv_guide_next).performClick();
        assertEquals(FirmwareUpdateActivity.class.getName(), nextStarted(three));

        FirmwareUpdateActivity four = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        four.findViewById(R.id.got_it_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), nextStarted(four));

        for (String flag : new String[]{"comms_guide_microphonePermission_activity_has_run",
                "comms_guide_alexaAppConfig_activity_has_run", "comms_guide_commsInstructionGuide_activity_has_run",
                "comms_guide_firmwareUpdate_activity_has_run", "not_show_comms_guide"}) {
            assertTrue(flag, AppConfig.getAppSPHelper().getBoolean(flag, false));
        }
    }

    @Test
    public void theChosenModeGoesToTheConnectedChargerAndItsPairPagePlaysTheTestVoice() throws Exception {
        mApp = ConnectedApp.start().connect(true, DeviceProfile.OUTPUT_MODE_UNSPECIFIED);
        ProAudioModeSelectActivity select = Robolectric.buildActivity(ProAudioModeSelectActivity.class).setup().get();
        shadowOf((ListView) select.findViewById(R.id.lv_choices)).performItemClick(0);

        assertEquals(DeviceProfile.OUTPUT_MODE_AUX, DeviceProfileManager.get().getActive().mode);
        ConnectedApp.waitFor(() -> "aux".equals(mApp.charger.mode));
        Intent pairIntent = shadowOf(select).getNextStartedActivity();
        AuxPairActivity pair = Robolectric.buildActivity(AuxPairActivity.class, pairIntent).setup().get();
        pair.findViewById(R.id.tv_voice_test).performClick();
        ConnectedApp.waitFor(VoiceSpeakManager.getInstance()::isSpeaking);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(VoiceSpeakManager.getInstance().isSpeaking());
        assertEquals(VoiceAuthorizeActivity.class.getName(), nextStarted(pair));
    }

    @Test
    public void eachAudioFailureShowsItsTip() {
        int[] titles = {R.string.audio_fail_title_1, R.string.audio_fail_title_2, R.string.audio_fail_title_3,
                R.string.audio_fail_title_4, R.string.audio_fail_title_5, R.string.audio_fail_title_6};
        for (int species = 1; species <= titles.length; species++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioConnectFailActivity.class)
                    .putExtra("tips_species", species);
            AudioConnectFailActivity tip = Robolectric.buildActivity(AudioConnectFailActivity.class, intent).setup().get();
            assertEquals("tip " + species, tip.getString(titles[species - 1]),
                    ((TextView) tip.findViewById(R.id.tv_audio_fail_title)).getText().toString());
        }
    }

    @Test
    public void alexaSignInTakesItsTokenFromTheCloudThenHome() throws Exception {
        mApp = ConnectedApp.start().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        AppConfig.getAppSPHelper().putBoolean("amazon_authorize_has_run", false).commit();
        mApp.cloud = AVSTestSupport.startCloud(mApp.app);
        PackageInfo amazonApp = new PackageInfo();
        amazonApp.packageName = "com.amazon.mShop.android.shopping";
        shadowOf(mApp.app.getPackageManager()).installPackage(amazonApp);

        VoiceAuthorizeActivity page = Robolectric.buildActivity(VoiceAuthorizeActivity.class).setup().get();
        page.findViewById(R.id.btn_guide_action).performClick();
        ConnectedApp.waitFor(page::isFinishing);

        assertTrue(AmazonAccountState.isLogin(mApp.app));
        assertTrue(AppConfig.getAppSPHelper().getBoolean("amazon_authorize_has_run", false));
        assertEquals(HomeActivity.class.getName(), nextStarted(page));
        ConnectedApp.waitFor(() -> mApp.cloud.openDownChannels() > 0);
    }

    @Test
    public void aReopenedAppResumesAtTheFirstUnfinishedPage() throws Exception {
        mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
        String[] flags = {"access_page_has_run", "scan_page_has_run", "mode_select_has_run",
                "amazon_authorize_has_run", "comms_guide_microphonePermission_activity_has_run",
                "comms_guide_alexaAppConfig_activity_has_run", "comms_guide_commsInstructionGuide_activity_has_run",
                "comms_guide_firmwareUpdate_activity_has_run"};
        Class<?>[] pages = {AccessPermissionActivity.class, ChargerScanActivity.class,
                ProAudioModeSelectActivity.class, VoiceAuthorizeActivity.class, MicrophonePermissionActivity.class,
                AlexaAppConfigActivity.class, CommsInstructionGuideActivity.class, FirmwareUpdateActivity.class};
        for (int unfinished = flags.length - 1; unfinished >= 0; unfinished--) {
            SPHelper setup = AppConfig.getAppSPHelper();
            for (int i = 0; i < flags.length; i++) {
                setup.putBoolean(flags[i], i < unfinished);
            }
            setup.putBoolean("not_show_comms_guide", false).commit();

            Activity screen = mApp.launch();
            Intent resumed = screen instanceof HomeActivity ? shadowOf(screen).getNextStartedActivity()
                    : screen.getIntent();
            assertEquals(flags[unfinished], pages[unfinished].getName(), resumed.getComponent().getClassName());
        }
    }
}
