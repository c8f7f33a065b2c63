package com.nortetia.roav.charger.viva.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.nortetia.roav.charger.viva.home.ui.HomeActivity;

import java.lang.ref.WeakReference;

/**
 * Where the app is in its life: whether any of its activities is started, which one is on top and
 * how long the app has been running. Filled by activity lifecycle callbacks from {@link #init}.
 */
public final class AppState {

    private static int sStartedCount;
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    private static long sStartTime = SystemClock.elapsedRealtime();

    private AppState() {
    }

    public static void init(Application application) {
        sStartTime = SystemClock.elapsedRealtime();
        sStartedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                sStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sStartedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (sTopActivity.get() == activity) {
                    sTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * True while at least one of the app's activities is started (visible).
     */
    public static boolean isAppInForeground() {
        return sStartedCount > 0;
    }

    /**
     * True while the app is in the foreground with the home screen on top.
     */
    public static boolean isAppInHome() {
        return isAppInForeground() && sTopActivity.get() instanceof HomeActivity;
    }

    /**
     * Milliseconds since {@link #init}.
     */
    public static long getAppRunDuration() {
        return SystemClock.elapsedRealtime() - sStartTime;
    }
}
