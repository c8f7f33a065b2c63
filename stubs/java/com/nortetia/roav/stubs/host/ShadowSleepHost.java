package com.nortetia.roav.stubs.host;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a phone's {@code SystemClock.sleep} on the app's own threads. Robolectric's moves the
 * looper's clock at once instead of sleeping, so a thread that polled with it (the log reader, the
 * wake-word and player readers) raced the clock to every timer's end within a millisecond. Here a
 * thread other than the main one sleeps until the clock has moved that long, as on a phone, or,
 * when the main looper is not run meanwhile, that long in real time. The main thread (the test's
 * own) still moves the clock, as Robolectric's does. {@link #sleeping()} tells which sleeps are on,
 * so a test can let them end before the next one starts.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowSleepHost extends ShadowPausedSystemClock {

    private static final Set<Object> SLEEPS = ConcurrentHashMap.newKeySet();

    /** @return the sleeps on now */
    public static Collection<Object> sleeping() {
        return new ArrayList<>(SLEEPS);
    }

    /** @return whether any of the given sleeps is still on */
    public static boolean anySleeping(Collection<Object> sleeps) {
        return !Collections.disjoint(SLEEPS, sleeps);
    }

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
        Object sleep = new Object();
        SLEEPS.add(sleep);
        while (uptimeMillis() < until && System.nanoTime() < end) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        SLEEPS.remove(sleep);
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
