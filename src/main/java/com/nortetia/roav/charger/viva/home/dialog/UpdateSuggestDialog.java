package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.dialog.DialogState;
import com.nortetia.roav.charger.viva.device.MultiDeviceUIManager;
import com.nortetia.roav.charger.viva.ota.CheckUpdatemanager;
import com.nortetia.roav.charger.viva.ota.UpdateDataResponse;
import com.nortetia.roav.charger.viva.util.UiUtils;
import com.nortetia.roav.charger.viva.util.VersionUtils;

/**
 * Update suggestion for devices at or below 3.0.26, limited by the device UI manager and a stored
 * show time.
 */
public class UpdateSuggestDialog extends BaseUpdateDialog {

    public UpdateSuggestDialog(int sequence) {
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
        // Only the two buttons close it; the negative button just dismisses.
        builder.setCancelable(false);
        builder.setTitle(activity.getString(R.string.firmware_update));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setMessage(UiUtils.getString(R.string.update_device_negative_alert_suggest_content));
        return alertDialog;
    }

    @Override
    public void setDate(UpdateDataResponse response) {
        super.setDate(response);
        // A response without a full package never shows the suggestion.
        if (response == null || response.full_package == null) {
            notifyState(DialogState.DISMISSED);
            return;
        }
        if (isNeedShowSuggestDialog(response)) {
            notifyState(DialogState.READY);
        } else {
            notifyState(DialogState.DISMISSED);
        }
    }

    private boolean isNeedShowSuggestDialog(UpdateDataResponse response) {
        // All three must hold; current_version is compared with 3.0.26 after translateVersion
        // turns it into the same integer form.
        return MultiDeviceUIManager.isNeedShowUpdateSuggestDialog()
                && response.current_version <= VersionUtils.translateVersion("3.0.26")
                && CheckUpdatemanager.getInstance().isNeedShowSuggest();
    }

    @Override
    protected void onRealDialogShown() {
        super.onRealDialogShown();
        // Saving the time only when shown lets isNeedShowSuggest rate-limit later prompts.
        CheckUpdatemanager.getInstance().saveSuggestShowTime();
    }
}
