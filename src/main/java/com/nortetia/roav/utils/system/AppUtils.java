package com.nortetia.roav.utils.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Facts about this app: version, install times, name, process.
 */
public final class AppUtils {
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private AppUtils() {
    }

    /**
     * The versionName of this package, or "" when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getFormatInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : format(info.firstInstallTime);
    }

    public static String getFormatUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : format(info.lastUpdateTime);
    }

    /**
     * The app's label, e.g. for other apps' settings screens.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * True when this runs in the process named after the package (not a ":remote" one).
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    name = process.processName;
                }
            }
        }
        if (name == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name == null || name.equals(context.getPackageName());
    }

    /**
     * True when an exported activity answers the action, so it can be started from here.
     */
    public static boolean activityActionExported(Context context, String action) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent(action), 0);
        if (list == null) {
            return false;
        }
        for (ResolveInfo info : list) {
            if (info.activityInfo != null && info.activityInfo.exported) {
                return true;
            }
        }
        return false;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String format(long time) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(time));
    }
}
