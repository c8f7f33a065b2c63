package com.ixnotec.dragon.toolkit.util.internal;

/**
 * Thread helpers.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    /** Sleeps for the given milliseconds; an interrupt ends the sleep early and is kept. */
    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
