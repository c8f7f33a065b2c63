package com.nortetia.roav.stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Stands in for {@link SystemClock#sleep} as a device runs it on a thread of its own: the thread
 * waits that long for real and the clock is left alone. Robolectric's paused clock instead jumps
 * ahead at once and returns, so a thread polling a growing file with {@code sleep(50)} (the speech
 * players, the hot-word detector) ran the clock of every looper many seconds ahead in a few real
 * milliseconds. On the main thread the sleep stays Robolectric's: the clock moves on.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowThreadSleepClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // SystemClock.sleep defers an interrupt to the next interruptible call.
            Thread.currentThread().interrupt();
        }
    }
}
