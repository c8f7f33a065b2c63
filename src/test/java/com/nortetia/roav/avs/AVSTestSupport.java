package com.nortetia.roav.avs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.nortetia.roav.avs.auth.AmazonAccountManager;
import com.nortetia.roav.avs.auth.AmazonSSOAuthorization;
import com.nortetia.roav.avs.standin.AvsCloudServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Joins the avs client to the cloud stand-in as the app does: the settings point it at the
 * stand-in, AVSManager is set up, and the user signs in through Login with Amazon.
 */
public final class AVSTestSupport {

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
        AVSManager.getInstance().init(app, new AVSConfig.Builder().build());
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
        waitUntil(() -> cloud.events().stream().anyMatch(e -> e.name.equals("SynchronizeState")));
        waitUntil(() -> AVSManager.getInstance().isSpeechPlayerAvailable());
    }

    /**
     * Undoes initAndLogin and stops the stand-in; AVSManager lives as long as the test process.
     */
    public static void shutdown(AvsCloudServer cloud) throws Exception {
        AVSManager.getInstance().destroy();
        AmazonAccountManager.getInstance().exitAuthorization();
        idle(100);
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

    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
