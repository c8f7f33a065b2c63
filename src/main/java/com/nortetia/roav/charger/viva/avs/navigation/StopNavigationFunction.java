package com.nortetia.roav.charger.viva.avs.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortetia.roav.avs.api.navigation.NavigationDirective;
import com.nortetia.roav.avs.functions.EventBusCallFunction;
import com.nortetia.roav.charger.viva.config.AppLog;

public class StopNavigationFunction extends EventBusCallFunction<NavigationDirective> {

    private Context mContext;

    public StopNavigationFunction(Context c) {
        mContext = c;
    }

    /**
     * Does nothing for now; the stop helpers below are never called.
     */
    @Override
    public void call(NavigationDirective command) {
    }

    private void stopGoogleMapNavigation() {
        try {
            Intent androidAutoStop = new Intent(Intent.ACTION_VIEW, Uri.parse("google.maps:?act=9"));
            androidAutoStop.setPackage("com.google.android.apps.maps");
            androidAutoStop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(androidAutoStop);
        } catch (Exception ex) {
            AppLog.wtf(ex);
        }
    }

    private void stopWazeNavigation() {
        // Broadcast with no target package, so any receiver registered for this action can get it.
        Intent wazeIntent = new Intent("Eliran_Close_Intent");
        mContext.sendBroadcast(wazeIntent);
    }
}
