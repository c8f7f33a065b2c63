package com.nortetia.roav.charger.viva;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work posted to it from other threads (such as network callbacks)
 * made the condition true, for at most five seconds.
 */
public final class TestLoopers {

    private TestLoopers() {
    }

    public static boolean idleMainUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
