package com.nortetia.adapt.level;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.jetbrains.annotations.Nullable;

/**
 * On API 31 and above, every PendingIntent is forced immutable, because a mutability flag is
 * required there.
 */
public class PendingIntentSafe {

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT < 31) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        } else {
            // Zero flags are replaced with FLAG_UPDATE_CURRENT so that an existing matching
            // intent's extras are refreshed; nonzero flags are kept and only FLAG_IMMUTABLE is
            // added.
            if (flags == 0) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT < 31) {
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        } else {
            if (flags == 0) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    public static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT < 31) {
            return PendingIntent.getService(context, requestCode, intent, flags);
        } else {
            if (flags == 0) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            return PendingIntent.getService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        }
    }

    /**
     * Returns null below API 26, where getForegroundService does not exist; callers must handle
     * that.
     */
    public static @Nullable
    PendingIntent getForegroundService(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= 31) {
            if (flags == 0) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            return PendingIntent.getForegroundService(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        } else {
            return null;
        }
    }

}
