package com.ixnotec.dragon.toolkit.audio.nat;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native low-latency audio library (libdmt_audio), which does not exist here: a
 * Robolectric shadow of the natives of {@link NativeAudioImpl}, timed by {@link SystemClock}. A
 * recorder hears silence: each read gives one buffer once its time has passed, stamped with its
 * start time. A player takes everything written, starts at its first write and has played a buffer
 * once its duration has passed; it is stalled when all it was given has been played.
 */
@DoNotInstrument
@Implements(className = "com.ixnotec.dragon.toolkit.audio.nat.NativeAudioImpl", isInAndroidSdk = false)
public class ShadowNativeAudioImpl {
    private static long lastHandle;
    private static final Map<Long, Device> devices = new HashMap<Long, Device>();

    private static final class Device {
        int sampleRate;
        int bufferMs;
        boolean running;
        long startTime;
        long doneMs;
    }

    @Implementation
    protected static synchronized long audioCreate() {
        return ++lastHandle;
    }

    @Implementation
    protected static void audioDestroy(long handle) {
    }

    @Implementation
    protected static synchronized long recorderCreate(long handle, int sampleRate, int bufferDuration) {
        return create(sampleRate, bufferDuration);
    }

    @Implementation
    protected static synchronized int recorderStart(long handle) {
        return start(handle) ? 0 : 1;
    }

    @Implementation
    protected static synchronized int recorderStop(long handle) {
        Device device = devices.get(handle);
        if (device == null) {
            return 1;
        }
        device.running = false;
        return 0;
    }

    @Implementation
    protected static synchronized int recorderRead(long handle, short[] buffer) {
        Device device = devices.get(handle);
        if (device == null || !device.running
                || SystemClock.uptimeMillis() - device.startTime < device.doneMs + device.bufferMs) {
            return 0;
        }
        java.util.Arrays.fill(buffer, (short) 0);
        long timestamp = device.startTime + device.doneMs;
        device.doneMs += device.bufferMs;
        return (int) timestamp;
    }

    @Implementation
    protected static synchronized void recorderDestroy(long handle) {
        devices.remove(handle);
    }

    @Implementation
    protected static synchronized int getRecorderBufferSize(long handle) {
        Device device = devices.get(handle);
        return device.sampleRate * device.bufferMs / 1000;
    }

    @Implementation
    protected static synchronized int getRecorderBufferDuration(long handle) {
        return devices.get(handle).bufferMs;
    }

    @Implementation
    protected static synchronized long playerCreate(long handle, int sampleRate, int bufferDuration) {
        return create(sampleRate, bufferDuration);
    }

    @Implementation
    protected static synchronized boolean playerStart(long handle) {
        return devices.containsKey(handle);
    }

    @Implementation
    protected static synchronized boolean playerStop(long handle) {
        Device device = devices.get(handle);
        if (device == null) {
            return false;
        }
        device.running = false;
        return true;
    }

    @Implementation
    protected static synchronized int playerWrite(long handle, short[] buffer) {
        Device device = devices.get(handle);
        if (device == null) {
            return -1;
        }
        if (!device.running) {
            start(handle);
        }
        device.doneMs += buffer.length * 1000L / device.sampleRate;
        return buffer.length;
    }

    @Implementation
    protected static synchronized boolean playerStalled(long handle) {
        Device device = devices.get(handle);
        return device == null || !device.running
                || SystemClock.uptimeMillis() - device.startTime >= device.doneMs;
    }

    @Implementation
    protected static synchronized void playerDestroy(long handle) {
        devices.remove(handle);
    }

    @Implementation
    protected static synchronized boolean playerHasStartTime(long handle) {
        Device device = devices.get(handle);
        return device != null && device.running;
    }

    @Implementation
    protected static synchronized int getPlayerStartTime(long handle) {
        return (int) devices.get(handle).startTime;
    }

    private static long create(int sampleRate, int bufferMs) {
        Device device = new Device();
        device.sampleRate = sampleRate;
        device.bufferMs = bufferMs;
        devices.put(++lastHandle, device);
        return lastHandle;
    }

    private static boolean start(long handle) {
        Device device = devices.get(handle);
        if (device == null) {
            return false;
        }
        device.running = true;
        device.startTime = SystemClock.uptimeMillis();
        device.doneMs = 0;
        return true;
    }
}
