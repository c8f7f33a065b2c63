package com.ixnotec.dragon.toolkit.util.internal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * CPU probes used to pick the native library variant to load.
 */
public final class NativeUtils {

    /** True: the probes here need no native code. */
    public static final boolean nativeLibraryLoaded = true;

    private NativeUtils() {
    }

    /** True on a 32-bit ARMv7 CPU. */
    public static boolean isArmV7() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        return arch.startsWith("armv7") || arch.equals("arm");
    }

    /** True when the CPU reports the NEON feature. */
    public static boolean isNeonSupported() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd"))) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
        return false;
    }

    /** True on an x86 or x86-64 CPU. */
    public static boolean isX86() {
        String arch = System.getProperty("os.arch", "").toLowerCase(Locale.US);
        return arch.contains("86") || arch.equals("amd64");
    }
}
