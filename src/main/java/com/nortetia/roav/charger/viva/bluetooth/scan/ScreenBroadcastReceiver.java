package com.nortetia.roav.charger.viva.bluetooth.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on and off while installed.
 */
abstract class ScreenBroadcastReceiver extends BroadcastReceiver {

    private boolean mInstalled;

    void install(Context context) {
        if (mInstalled) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
        mInstalled = true;
    }

    void uninstall(Context context) {
        if (!mInstalled) {
            return;
        }
        context.unregisterReceiver(this);
        mInstalled = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOff();
        }
    }

    protected abstract void screenOn();

    protected abstract void screenOff();
}
