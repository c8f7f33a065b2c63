package com.nortetia.roav.charger.viva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.account.login.LoginActivity;
import com.nortetia.roav.charger.viva.home.ui.HomeActivity;
import com.nortetia.roav.charger.viva.ui.LoadingActivity;
import com.nortetia.roav.charger.viva.ui.connection.ChargerScanActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AccessPermissionActivity;
import com.nortetia.roav.charger.viva.ui.presettings.AlexaAppConfigActivity;
import com.nortetia.roav.charger.viva.ui.presettings.BluetoothPairActivity;
import com.nortetia.roav.charger.viva.ui.presettings.CommsInstructionGuideActivity;
import com.nortetia.roav.charger.viva.ui.presettings.FirmwareUpdateActivity;
import com.nortetia.roav.charger.viva.ui.presettings.MicrophonePermissionActivity;
import com.nortetia.roav.charger.viva.ui.presettings.ProAudioModeSelectActivity;
import com.nortetia.roav.charger.viva.ui.presettings.VoiceAuthorizeActivity;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.stubs.backend.Backend;
import com.nortetia.roav.stubs.charger.Charger;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start, as Android does it on a fresh install: Robolectric creates the manifest's application
 * ({@link VivaApplication}, whose onCreate runs whole), then the activity the package manager names
 * for the launcher is opened, and the start follows the screens it reaches, the way a user goes on
 * through the whole first setup: the EULA, access, the login (with an account the backend knows),
 * the charger scan and connect, the output mode, the sound test, the Alexa sign-in (left for later),
 * the calling guide, and home with the voice screen. The app's services run as Android runs them
 * (the host stand-in, {@code stubs.host.ShadowServiceHost}). Each screen is saved as a PNG (its
 * decor view drawn into a bitmap) to {@code target/screens/}. The phone has what a phone has: a Bluetooth adapter, switched on, with the
 * charger stand-in paired, and the maker's backend stand-in on 127.0.0.1, which the setting
 * {@code roav.server} points the app at before the application starts.
 * <p>
 * Run: {@code mvn -q test -Dtest=AppStart}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final File SCREENS = new File("target/screens");
    private static final String EMAIL = "driver@example.com";
    private static final String PASSWORD = "roav-2024";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<String> mScreens = new ArrayList<>();

    @BeforeClass
    public static void servers() {
        Backend.shared().reset();
    }

    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new Charger("ROAV VIVA PRO_A1B2", "00:11:22:AA:B1:B2").attach();
        SCREENS.mkdirs();

        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        Activity screen = open(launcher);
        assertTrue(screen instanceof LoadingActivity);

        screen.findViewById(R.id.btn_eula_accept).performClick();
        screen = open(next(screen));
        assertTrue(screen instanceof AccessPermissionActivity);

        screen.findViewById(R.id.btn_guide_action).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        screen = open(next(screen));
        assertTrue(screen instanceof HomeActivity);

        Activity home = screen;
        ShadowActivity.IntentForResult loginRequest = shadowOf(home).getNextStartedActivityForResult();
        Activity login = open(loginRequest.intent);
        assertTrue(login instanceof LoginActivity);

        // Signing in with an account the backend knows closes the login and home goes on to the scan.
        Backend.shared().addUser(EMAIL, PASSWORD);
        click(login, R.id.login_with_email_tv);
        ShadowActivity.IntentForResult emailRequest = shadowOf(login).getNextStartedActivityForResult();
        Activity email = open(emailRequest.intent);
        ((EditText) email.findViewById(R.id.et_login_email)).setText(EMAIL);
        ((EditText) email.findViewById(R.id.et_login_password)).setText(PASSWORD);
        click(email, R.id.btn_login_sign_in);
        waitFor(email::isFinishing);
        shadowOf(login).receiveResult(emailRequest.intent, shadowOf(email).getResultCode(), null);
        assertTrue(login.isFinishing());
        shadowOf(home).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), null);
        Activity scan = open(next(home));
        assertTrue(scan instanceof ChargerScanActivity);

        // Tapping the charger pairs nothing more (it is paired) and connects its channels; the
        // output mode choice follows.
        shadowOf((ListView) scan.findViewById(R.id.lv_chargers)).performItemClick(0);
        waitFor(scan::isFinishing);
        screen = open(next(scan));
        assertTrue(screen instanceof ProAudioModeSelectActivity);

        // Car Bluetooth, then the sound test heard through the car: the Alexa sign-in follows, left
        // for later, and home shows the voice screen and opens the calling guide.
        shadowOf((ListView) screen.findViewById(R.id.lv_choices)).performItemClick(1);
        screen = open(next(screen));
        assertTrue(screen instanceof BluetoothPairActivity);
        screen.findViewById(R.id.tv_voice_test).performClick();
        waitFor(VoiceSpeakManager.getInstance()::isSpeaking);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = open(next(screen));
        assertTrue(screen instanceof VoiceAuthorizeActivity);
        screen.findViewById(R.id.tv_guide_next).performClick();
        screen = open(next(screen));
        assertTrue(screen instanceof HomeActivity);
        screen = open(next(screen));
        assertTrue(screen instanceof MicrophonePermissionActivity);
        screen.findViewById(R.id.tv_guide_next).performClick();
        screen = open(next(screen));
        assertTrue(screen instanceof AlexaAppConfigActivity);
        screen.findViewById(R.id.tv_guide_next).performClick();
        screen = open(next(screen));
        assertTrue(screen instanceof CommsInstructionGuideActivity);
        screen.findViewById(R.id.tv_guide_next).performClick();
        screen = open(next(screen));
        assertTrue(screen instanceof FirmwareUpdateActivity);
        click(screen, R.id.got_it_text);
        screen = open(next(screen));
        assertTrue(screen instanceof HomeActivity);

        assertEquals(15, mScreens.size());
        for (String name : mScreens) {
            assertTrue(name, new File(SCREENS, name).length() > 0);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run until the condition holds (network and Bluetooth answer on other
     * threads), at most 10 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", ConnectedApp.runMainLooper(condition, 10_000, 1));
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no screen opened after " + activity.getClass().getSimpleName(), intent != null);
        return intent;
    }

    /**
     * Opens the activity an intent names, lets the main looper run, and saves the screen.
     */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity);
        return activity;
    }

    private void save(Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", mScreens.size() + 1, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mScreens.add(name);
    }
}
