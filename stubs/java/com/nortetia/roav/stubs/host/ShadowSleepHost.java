package com.nortetia.roav.stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for a phone's {@code SystemClock.sleep} on the app's own threads. Robolectric's moves the
 * looper's clock at once instead of sleeping, so a thread that polls with it (the log reader, the
 * wake-word and player readers) raced the clock to every timer's end within a millisecond. Here a
 * thread other than the main one sleeps in real time, as on a phone, and the clock moves only as
 * the main looper runs; the main thread (the test's own) still moves the clock, as Robolectric's does.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepHost extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        // As Android's: the whole time is slept, and an interrupt is kept for the caller.
        long end = System.nanoTime() + millis * 1_000_000;
        boolean interrupted = false;
        for (long left = millis; left > 0; left = (end - System.nanoTime()) / 1_000_000) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
