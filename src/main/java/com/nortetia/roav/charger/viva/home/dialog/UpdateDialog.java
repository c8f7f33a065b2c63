package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.ota.UpdateDataResponse;
import com.nortetia.roav.utils.storage.SPHelper;

/**
 * Optional update prompt shown once per app_version for each remote device.
 */
public class UpdateDialog extends BaseUpdateDialog {

    public UpdateDialog(int sequence) {
        super(sequence);
    }

    @NonNull
    @Override
    protected Dialog create(@NonNull Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.update_device_negative_alert_suggest_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdateActivity();
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.update_device_negative_alert_suggest_negative),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Only the buttons close it; back and outside touches are ignored.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.firmware_update));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Message is read when the dialog is built, so setDate must run first to show the
        // introduction.
        if (this.mDataResponse != null && !TextUtils.isEmpty(this.mDataResponse.introduction)) {
            alertDialog.setMessage(this.mDataResponse.introduction);
        }
        return alertDialog;
    }


    @Override
    public void setDate(UpdateDataResponse response) {
        super.setDate(response);
        // Without a full package there is nothing to install, so step aside in the queue.
        if (response == null || response.full_package == null) {
            notifyState(DialogState.DISMISSED);
            return;
        }
        if (isNeedShowUpdateDialog(response)) {
            notifyState(DialogState.READY);
        } else {
            notifyState(DialogState.DISMISSED);
        }
    }

    private boolean isNeedShowUpdateDialog(UpdateDataResponse response) {
        if (response == null) {
            return false;
        }
        VivaApplication app = VivaApplication.getInstance();
        // Flags are stored per device address; e.g. address X and version 5 read key
        // show_update_dialog_version_5 from file F4-X.
        String address = SPHelper.get(app, "f4-app").getString("remote_device_address");
        int version = response.app_version;
        String key = String.format("show_update_dialog_version_%d", version);
        // Missing key defaults to false, so a version never shown before returns true.
        boolean result = !SPHelper.get(app, "F4-" + address).getBoolean(key, false);
        AppLog.i("isNeedShowUpdateDialog " + version + ":" + result);
        return result;
    }

    @Override
    protected void onRealDialogShown() {
        super.onRealDialogShown();
        if (mDataResponse != null) {
            // Marks this version as seen only when actually displayed, using the same file and key
            // as the check.
            saveShowedUpdateVersion(mDataResponse.app_version);
        }
    }

    private void saveShowedUpdateVersion(int version) {
        VivaApplication app = VivaApplication.getInstance();
        String address = SPHelper.get(app, "f4-app").getString("remote_device_address");
        String key = String.format("show_update_dialog_version_%d", version);
        SPHelper.get(app, "F4-" + address)
                .putBoolean(key, true)
                .commit();
    }
}
