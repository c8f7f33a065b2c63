package com.nortetia.roav.charger.viva;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.AVSTestSupport;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.charger.viva.account.login.EmailLoginActivity;
import com.nortetia.roav.charger.viva.bluetooth.BTMemoryCache;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.component.VivaCoreService;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.device.DeviceProfile;
import com.nortetia.roav.charger.viva.device.DeviceProfileManager;
import com.nortetia.roav.charger.viva.interaction.notification.NotificationOrganizer;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeManager;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.connection.ChargerScanPresenter;
import com.nortetia.roav.charger.viva.ui.presettings.AudioModeSelectActivity;
import com.nortetia.roav.charger.viva.ui.presettings.ProAudioModeSelectActivity;
import com.nortetia.roav.charger.viva.ui.presettings.VoiceAuthorizeActivity;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.stubs.avs.AvsCloudServer;
import com.nortetia.roav.stubs.backend.Backend;
import com.nortetia.roav.stubs.charger.Charger;
import com.nortetia.roav.stubs.host.ShadowServiceHost;
import com.nortetia.roav.stubs.host.ShadowSleepHost;
import com.nortetia.roav.utils.storage.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app as a user has it after the first setup, for job tests: started as the start starts it
 * (the manifest's {@link VivaApplication}, its services under the host stand-in), signed in with a
 * backend account, a charger connected and, if asked, the assistant signed in against the cloud
 * stand-in. Each step goes through the app's own classes as its pages join them.
 * <pre>
 * private ConnectedApp mApp;
 *
 * &#64;Before public void setUp() throws Exception {
 *     mApp = ConnectedApp.start().signIn().connect(true, DeviceProfile.OUTPUT_MODE_BLUETOOTH);
 *     // optional: mApp.signInAssistant();   (mApp.cloud is then the AvsCloudServer)
 * }
 *
 * &#64;After public void tearDown() throws Exception {
 *     mApp.close();
 * }
 * </pre>
 * <ul>
 * <li>{@link #start()}: singleton state left by an earlier test dropped (the services of its application
 * the host ends when the next application starts one: the new application's own services, bound as it
 * starts, are kept), the backend stand-in reset and set ({@code roav.server}), Bluetooth on, the
 * permissions the setup pages ask for granted, the EULA and every setup and guide page marked done,
 * the core service started (as the access page starts it); the phone plays any sound, 300 ms long.</li>
 * <li>{@link #signIn()}: {@link #EMAIL} / {@link #PASSWORD} registered with the backend and signed in on
 * the email login page.</li>
 * <li>{@link #connect(boolean, int)}: a charger stand-in ({@link #VIVA} or {@link #PRO}) attached, bonded,
 * connected as the scan page connects it (command and data channels; the connection saved, version and
 * serial exchanged), then the output mode chosen on the mode page; {@link #connect(Charger, int)} with a
 * charger the test made, {@link #chooseMode(int)} another mode later.</li>
 * <li>{@link #signInAssistant()}: an {@link AvsCloudServer} started, the avs settings pointed at it, and
 * the Alexa sign-in page signed in through the Login with Amazon stand-in (Amazon app installed).</li>
 * <li>{@link #allowSpeechControl()} (before {@link #connect}): the backend's speech-control check allows
 * local commands for the charger; {@link #restartCoreService()}: the core service starts again, as on the
 * next drive, and its installers take the settings as they are now (such as that check's engine).</li>
 * <li>{@link #launch()}: opens the launcher activity and returns the screen it leads to (home).</li>
 * <li>{@link #close()}: the cloud stopped, the charger disconnected and detached, the app's services
 * stopped (the assistant's calling part unregistered), the backend reset and the app singletons that keep
 * a connection or a profile dropped (and the voice-request rules and EventBus activities of earlier tests'
 * applications).</li>
 * </ul>
 * {@link #waitFor} runs the main looper until a condition holds (network and Bluetooth answer on other
 * threads); {@link #fastForwardUntil} likewise with its clock ten times as fast.
 */
public final class ConnectedApp {

    public static final String EMAIL = "driver@example.com";
    public static final String PASSWORD = "roav-2024";
    public static final String VIVA = "ROAV VIVA_C3D4";
    public static final String VIVA_ADDRESS = "00:11:22:AA:C3:D4";
    public static final String PRO = "ROAV VIVA PRO_A1B2";
    public static final String PRO_ADDRESS = "00:11:22:AA:B1:B2";

    /** The flags the setup and comms guide pages write when done. */
    private static final String[] SETUP_DONE = {"has_show_eula", "access_page_has_run", "scan_page_has_run",
            "mode_select_has_run", "amazon_authorize_has_run", "comms_guide_microphonePermission_activity_has_run",
            "comms_guide_alexaAppConfig_activity_has_run", "comms_guide_commsInstructionGuide_activity_has_run",
            "comms_guide_firmwareUpdate_activity_has_run", "not_show_comms_guide"};
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS};

    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;
    /** The connected charger, after {@link #connect}. */
    public Charger charger;
    /** The assistant's cloud, after {@link #signInAssistant()}. */
    public AvsCloudServer cloud;

    private ConnectedApp() {
        backend = Backend.shared();
        backend.reset();
    }

    /**
     * The app after the first setup, with nothing connected or signed in yet.
     */
    public static ConnectedApp start() throws ReflectiveOperationException {
        dropSingletons();
        ConnectedApp connected = new ConnectedApp();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(connected.app).grantPermissions(PERMISSIONS);
        SPHelper flags = AppConfig.getAppSPHelper();
        for (String flag : SETUP_DONE) {
            flags.putBoolean(flag, true);
        }
        flags.commit();
        VivaCoreService.startService(connected.app);
        shadowOf(Looper.getMainLooper()).idle();
        return connected;
    }

    /**
     * Registers {@link #EMAIL} with the backend and signs in with it on the email login page.
     */
    public ConnectedApp signIn() throws InterruptedException {
        backend.addUser(EMAIL, PASSWORD);
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login_sign_in).performClick();
        waitFor(login::isFinishing);
        return this;
    }

    /**
     * Attaches a charger ({@link #PRO} or {@link #VIVA}) and connects it as the scan page does, waits
     * until it told its serial and firmware version, then chooses {@code outputMode}
     * ({@code DeviceProfile.OUTPUT_MODE_*}; the non-Pro has no FM) on the mode page, unless it is
     * {@code OUTPUT_MODE_UNSPECIFIED} (the mode page is left to the test).
     */
    public ConnectedApp connect(boolean pro, int outputMode) throws InterruptedException {
        return connect(new Charger(pro ? PRO : VIVA, pro ? PRO_ADDRESS : VIVA_ADDRESS), outputMode);
    }

    /**
     * As {@link #connect(boolean, int)}, with a charger the test made (such as a VIVA that sends no Opus).
     */
    public ConnectedApp connect(Charger charger, int outputMode) throws InterruptedException {
        this.charger = charger.attach();
        new ChargerScanPresenter(app).connect(charger.device);
        waitFor(() -> {
            DeviceProfile profile = DeviceProfileManager.get().getActive();
            return ChargerConnectionManager.getInstance().isConnected() && profile != null
                    && profile.sn != null && profile.firmwareVersion != null;
        });
        if (outputMode == DeviceProfile.OUTPUT_MODE_UNSPECIFIED) {
            return this;
        }
        return chooseMode(outputMode);
    }

    /**
     * Chooses the output mode ({@code DeviceProfile.OUTPUT_MODE_*}) on the mode page, as the settings open it.
     */
    public ConnectedApp chooseMode(int outputMode) {
        Class<? extends AudioModeSelectActivity> page = charger.pro ? ProAudioModeSelectActivity.class
                : AudioModeSelectActivity.class;
        AudioModeSelectActivity select = Robolectric.buildActivity(page,
                new Intent(app, page).putExtra(AudioModeSelectActivity.EXTRA_IS_INITIALIZE, false)).setup().get();
        ListView modes = select.findViewById(R.id.lv_choices);
        for (int i = 0; i < modes.getCount(); i++) {
            if ((Integer) modes.getItemAtPosition(i) == outputMode) {
                shadowOf(modes).performItemClick(i);
            }
        }
        assertTrue("mode " + outputMode, DeviceProfileManager.get().getActive().mode == outputMode);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /**
     * Starts the cloud stand-in, points the avs settings at it, and signs in to Alexa on the Alexa
     * sign-in page (through the Amazon app, as on a phone that has it).
     */
    public ConnectedApp signInAssistant() throws Exception {
        cloud = AVSTestSupport.startCloud(app);
        PackageInfo amazonApp = new PackageInfo();
        amazonApp.packageName = "com.amazon.mShop.android.shopping";
        shadowOf(app.getPackageManager()).installPackage(amazonApp);
        Activity page = Robolectric.buildActivity(VoiceAuthorizeActivity.class,
                new Intent(app, VoiceAuthorizeActivity.class)).setup().get();
        page.findViewById(R.id.btn_guide_action).performClick();
        waitFor(() -> AmazonAccountState.isLogin(app));
        return this;
    }

    /**
     * Lets the backend's speech-control check allow local commands for either charger.
     */
    public ConnectedApp allowSpeechControl() {
        backend.speechControlSerials.add("PRO" + PRO_ADDRESS.replace(":", ""));
        backend.speechControlSerials.add("VIVA" + VIVA_ADDRESS.replace(":", ""));
        return this;
    }

    /**
     * Stops the core service and starts it again, as on the next drive.
     */
    public ConnectedApp restartCoreService() {
        app.stopService(new Intent(app, VivaCoreService.class));
        VivaCoreService.startService(app);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /**
     * Opens the launcher activity as a launcher tap does and returns the screen it leads to (screens
     * asked for before are forgotten, so what that screen opens comes next).
     */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        shadowOf(app).clearNextStartedActivities();
        Activity activity = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return open(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Undoes everything: stops the cloud, disconnects (as the connection screen does) and detaches
     * the charger, stops the app's services, resets the backend, and drops what the app keeps of a
     * connection or a profile in its singletons.
     */
    public void close() throws Exception {
        if (cloud != null) {
            cloud.close();
        }
        ChargerConnectionManager connection = ChargerConnectionManager.getInstance();
        if (connection.isConnected()) {
            connection.disconnect(null);
            runMainLooper(connection::isDisconnected, 2000, 1);
        }
        if (charger != null) {
            charger.detach();
        }
        ShadowServiceHost.stopAll();
        // The assistant's calling part unregisters on its own thread, 5 s later if a call was on:
        // it ends here, while the receivers it unregisters are still this test's.
        fastForwardUntil(() -> AVSManager.getInstance().getCommsConnectionState() == CommsConnectionState.UNREGISTERED);
        // The assistant's channels are released 500 ms after their players stop (AVSManager
        // outlives the test: a channel left held keeps the next test's answers from playing).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The app's threads end their sleeps in this test (a link's reconnect, say, which would
        // otherwise reach the next test's charger at the same address).
        Collection<Object> sleeps = ShadowSleepHost.sleeping();
        runMainLooper(() -> !ShadowSleepHost.anySleeping(sleeps), 2000, 1);
        backend.reset();
        dropSingletons();
    }

    /**
     * Drops what the app's singletons keep of a connection or a profile (they outlive the test).
     */
    private static void dropSingletons() throws ReflectiveOperationException {
        field(ChargerConnectionManager.class, "sInstance").set(null, null);
        // Tests leave their activities undestroyed, so still registered with EventBus: an earlier
        // test's home would answer this test's events too (show its update dialogs, say).
        EventBus bus = EventBus.getDefault();
        synchronized (bus) {
            Map<?, ?> subscribers = (Map<?, ?>) field(EventBus.class, "typesBySubscriber").get(bus);
            for (Object subscriber : subscribers.keySet().toArray()) {
                if (subscriber instanceof Activity
                        && ((Activity) subscriber).getApplication() != RuntimeEnvironment.getApplication()) {
                    bus.unregister(subscriber);
                }
            }
        }
        field(CommandSppManager.class, "mCommandSPPService").set(null, null);
        for (Field state : BTMemoryCache.class.getDeclaredFields()) {
            if (!Modifier.isStatic(state.getModifiers())) {
                state.setAccessible(true);
                state.set(BTMemoryCache.INSTANCE, state.getType() == boolean.class ? (Object) false : null);
            }
        }
        field(NotificationOrganizer.class, "mSystemManager").set(NotificationOrganizer.getInstance(), null);
        DeviceProfileManager profiles = DeviceProfileManager.get();
        ((Map<?, ?>) field(DeviceProfileManager.class, "mProfiles").get(profiles)).clear();
        field(DeviceProfileManager.class, "mActiveProfile").set(profiles, null);
        // Each application adds its voice-request rules (such as the sign-in check, on its own
        // context) to RecognizeManager: only the latest of each kind is this test's.
        List<?> rules = (List<?>) field(RecognizeManager.class, "mGlobalInterceptors").get(RecognizeManager.getInstance());
        for (int i = rules.size() - 1; i >= 0; i--) {
            for (int j = i - 1; j >= 0; j--) {
                if (rules.get(j).getClass() == rules.get(i).getClass()) {
                    rules.remove(j);
                    i--;
                }
            }
        }
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds (at most 30 s, for slow machines).
     */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue("timed out", runMainLooper(condition, 30_000, 1));
    }

    /**
     * Like {@link #waitFor}, with the main looper's clock moving ten times as fast as real time, for
     * jobs that wait seconds between their steps (at most 10 s of real time).
     */
    public static void fastForwardUntil(BooleanSupplier condition) {
        assertTrue("timed out", runMainLooper(condition, 10_000, 10));
    }

    /**
     * Runs the main looper as a phone's main thread runs: what other threads post to it runs as soon
     * as it comes, and its clock moves 20 ms ({@code speed} times as fast) for each 20 ms of real time,
     * until the condition holds or {@code millis} of real time have passed. Returns whether the condition holds.
     */
    public static boolean runMainLooper(BooleanSupplier condition, long millis, int speed) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.nanoTime() + millis * 1_000_000;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            looper.idleFor(Duration.ofMillis(20L * speed));
            long step = System.nanoTime() + 20_000_000;
            while (!condition.getAsBoolean() && System.nanoTime() < step) {
                looper.poll(1);
                looper.idle();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * A private field of the app's own classes (or Android's), made readable for a check.
     */
    public static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

}
