package com.nortetia.roav.avs.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the down channel service's connected and disconnected broadcasts into listener calls.
 */
public class DownChannelStateChangeReceiver extends BroadcastReceiver {

    private final DownChannelListener mListener;

    public DownChannelStateChangeReceiver(DownChannelListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownChannelService.ACTION_DOWN_CHANNEL_CONNECTED.equals(action)) {
            mListener.onConnected();
        } else if (DownChannelService.ACTION_DOWN_CHANNEL_DISCONNECTED.equals(action)) {
            mListener.onDisconnected();
        }
    }
}
