package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.ota.UpdateDataResponse;

/**
 * Mandatory update prompt with a single button, so the user can only start the update.
 */
public class UpdateForceDialog extends BaseUpdateDialog {

    public UpdateForceDialog(int sequence) {
        super(sequence);
    }

    @NonNull
    @Override
    protected Dialog create(@NonNull Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.update_device_negative_alert_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdateActivity();
                    }
                });
        // Not cancelable by back or outside touch, leaving the button as the only way out.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.firmware_update));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        if (this.mDataResponse != null && !TextUtils.isEmpty(this.mDataResponse.introduction)) {
            alertDialog.setMessage(this.mDataResponse.introduction);
        }
        return alertDialog;
    }

    @Override
    public void setDate(UpdateDataResponse response) {
        super.setDate(response);
        // READY only when a full package exists and force_upgrade is set; all other cases dismiss
        // so the next dialog can run.
        if (response == null || response.full_package == null) {
            notifyState(DialogState.DISMISSED);
        } else if (response.force_upgrade) {
            notifyState(DialogState.READY);
        } else {
            notifyState(DialogState.DISMISSED);
        }
    }
}
