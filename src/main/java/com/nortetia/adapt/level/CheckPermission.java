package com.nortetia.adapt.level;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class CheckPermission {

    /**
     * Intended to hold the application context; a shorter-lived context stored here would be kept
     * for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context applicationContext;

    public static void setApplicationContext(Context applicationContext) {
        CheckPermission.applicationContext = applicationContext;
    }

    public static boolean checkReadPhoneStatePermission() {
        return true;
    }

    /**
     * Below API 31 no runtime grant is needed. On 31 and above, setApplicationContext must have
     * been called first, or the check receives a null context.
     */
    public static boolean checkBlueConnectPermission() {
        if (Build.VERSION.SDK_INT < 31) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(applicationContext, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
        }
    }
}
