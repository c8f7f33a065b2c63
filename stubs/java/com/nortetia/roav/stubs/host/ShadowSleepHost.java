package com.nortetia.roav.stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for a phone's {@code SystemClock.sleep} on the app's own threads. Robolectric's moves the
 * looper's clock at once instead of sleeping, so a thread that polled with it (the log reader, the
 * wake-word and player readers) raced the clock to every timer's end within a millisecond. Here a
 * thread other than the main one sleeps until the clock has moved that long, as on a phone, or,
 * when the main looper is not run meanwhile, that long in real time. The main thread (the test's
 * own) still moves the clock, as Robolectric's does.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepHost extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        long until = uptimeMillis() + millis;
        long end = System.nanoTime() + millis * 1_000_000;
        // As Android's: the whole time is slept, and an interrupt is kept for the caller.
        boolean interrupted = false;
        while (uptimeMillis() < until && System.nanoTime() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
