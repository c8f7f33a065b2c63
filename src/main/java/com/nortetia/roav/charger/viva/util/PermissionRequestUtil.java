package com.nortetia.roav.charger.viva.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;

/**
 * Shows the location-permission explanation before the system prompt.
 */
public class PermissionRequestUtil {

    public static void showLocationDialog(Context context, OnCallBack onCallBack) {
        // It cannot be cancelled, so one of the callbacks always runs. onCallBack must not be
        // null.
        new AlertDialog.Builder(context)
                .setTitle(R.string.roav_location_request_title)
                .setCancelable(false)
                .setMessage(R.string.roav_location_request_context)
                .setNegativeButton(R.string.settings_cancel, (dialog, which) -> onCallBack.onNegativeClick())
                .setPositiveButton(R.string.settings_0k, (dialog, which) -> onCallBack.onPositiveClick())
                .create().show();
    }

    public interface OnCallBack {
        void onNegativeClick();

        void onPositiveClick();
    }
}
