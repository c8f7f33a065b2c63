package com.nortetia.roav.avs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.auth.AmazonSSOAuthorization;
import com.nortetia.roav.avs.comms.CommsConnectionState;
import com.nortetia.roav.avs.player.AVSAlertPlayerService;
import com.nortetia.roav.avs.player.AVSMusicPlayerService;
import com.nortetia.roav.avs.player.AVSSpeechPlayerService;
import com.nortetia.roav.stubs.avs.AvsCloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Joins the avs client to the cloud stand-in as the app does: the settings point it at the
 * stand-in, AVSManager is set up, and the user signs in through Login with Amazon.
 */
public final class AVSTestSupport {

    /**
     * The services running now, by class name (Robolectric records start and bind requests, and
     * this class plays the system's part).
     */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    private AVSTestSupport() {
    }

    /**
     * Starts a cloud stand-in and points the avs settings at it.
     */
    public static AvsCloudServer startCloud(Application app) throws Exception {
        AvsCloudServer cloud = AvsCloudServer.start();
        GlobalConfig.setEndpoint(app, cloud.endpoint());
        GlobalConfig.getSPHelper(app)
                .putString(GlobalConfig.SPKeys.TOKEN_URL, cloud.tokenUrl())
                .putString(GlobalConfig.SPKeys.TIME_SERVER, cloud.timeServer())
                .putString(GlobalConfig.SPKeys.PING_HOST, "127.0.0.1")
                .commit();
        return cloud;
    }

    /**
     * Sets AVSManager up, signs in and waits for the down channel's first state sync.
     */
    public static void initAndLogin(Application app, AvsCloudServer cloud) throws Exception {
        init(app);
        login(cloud);
    }

    /**
     * Sets AVSManager up, with its player services running.
     */
    public static void init(Application app) {
        for (Class<? extends Service> player : new Class[]{AVSSpeechPlayerService.class,
                AVSMusicPlayerService.class, AVSAlertPlayerService.class}) {
            ServiceController<? extends Service> service = Robolectric.buildService(player).create();
            SERVICES.put(player.getName(), service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, player),
                    new ComponentName(app, player), service.get().onBind(null));
        }
        AVSManager.getInstance().init(app, new AVSConfig.Builder().build());
    }

    /**
     * Signs in through Login with Amazon and waits for the down channel's first state sync.
     */
    public static void login(AvsCloudServer cloud) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonAccountManager.getInstance().setAuthorization(new AmazonSSOAuthorization(activity, "Roav_Car_Charger"));
        boolean[] done = new boolean[1];
        AmazonAccountManager.getInstance().login(new AmazonAccountManager.LoginCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int type, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onCancel() {
                throw new AssertionError("cancelled");
            }
        });
        waitUntil(() -> done[0]);
        awaitEvent(cloud, "SynchronizeState");
        waitUntil(() -> AVSManager.getInstance().isSpeechPlayerAvailable());
    }

    /**
     * Undoes initAndLogin and stops the stand-in; AVSManager lives as long as the test process.
     */
    public static void shutdown(AvsCloudServer cloud) throws Exception {
        AVSManager.getInstance().destroy();
        AmazonAccountManager.getInstance().exitAuthorization();
        // Channels are released 500 ms after the players stop; AVSManager outlives the test.
        idle(600);
        // The calling part unregisters on its own thread, 5 s later if a call was on: it ends here,
        // while the receivers it unregisters are still this test's.
        long end = System.currentTimeMillis() + 10_000;
        while (AVSManager.getInstance().getCommsConnectionState() != CommsConnectionState.UNREGISTERED) {
            assertTrue("calling part still registered", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        for (ServiceController<? extends Service> service : SERVICES.values()) {
            service.destroy();
        }
        SERVICES.clear();
        cloud.close();
    }

    /**
     * Runs the main looper, with its clock moving along with real time, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    /**
     * Waits, running the main looper, until the cloud has received an event with this name, and
     * returns the first one.
     */
    public static AvsCloudServer.Event awaitEvent(AvsCloudServer cloud, String name) throws InterruptedException {
        waitUntil(() -> cloud.events().stream().anyMatch(event -> event.name.equals(name)));
        return cloud.events().stream().filter(event -> event.name.equals(name)).findFirst().get();
    }

    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
    }

    /**
     * Stops the services asked to stop, then starts (or sends the command to) the ones asked to
     * start.
     */
    private static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = SERVICES.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (!SERVICES.containsKey(name)) {
                try {
                    SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            SERVICES.get(name).withIntent(intent).startCommand(0, 1);
        }
    }
}
