package com.ixnotec.dragon.toolkit.audio.bluetooth.impl;

import android.os.Build;

/** The Android version and the device quirks the Bluetooth backends depend on. */
final class AndroidVersion {
    static final int SDK = Build.VERSION.SDK_INT;

    /** HTC devices before Android 2.2 route Bluetooth audio their own way. */
    static final boolean IS_BROKEN_HTC = "HTC".equalsIgnoreCase(Build.MANUFACTURER) && SDK < 8;

    /** Devices that can't start SCO play Bluetooth audio over the music stream. */
    static final boolean USE_MUSIC_STREAM_FOR_BLUETOOTH = IS_BROKEN_HTC;

    private AndroidVersion() {
    }
}
