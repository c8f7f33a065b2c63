package com.nortetia.roav.utils.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks for installed apps and starts other apps (browser, phone, navigation). The launch methods
 * return false when no app takes the request.
 */
public final class LauncherUtils {
    private static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";
    private static final String WAZE_PACKAGE = "com.waze";

    private LauncherUtils() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean launchBrowser(Context context, String url) {
        return launch(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Calls the number straight away (needs CALL_PHONE).
     */
    public static boolean launchCall(Context context, String number) {
        return launch(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number))));
    }

    public static boolean launchGoogleMapNavigation(Context context, String address) {
        return launchGoogleMap(context, "google.navigation:q=" + Uri.encode(address));
    }

    public static boolean launchGoogleMapNavigation(Context context, double latitude, double longitude) {
        return launchGoogleMap(context, "google.navigation:q=" + latitude + "," + longitude);
    }

    public static boolean launchWazeNavigation(Context context, double latitude, double longitude) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://waze.com/ul?ll=" + latitude + "," + longitude + "&navigate=yes"));
        intent.setPackage(WAZE_PACKAGE);
        return launch(context, intent);
    }

    private static boolean launchGoogleMap(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(GOOGLE_MAP_PACKAGE);
        return launch(context, intent);
    }

    private static boolean launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
