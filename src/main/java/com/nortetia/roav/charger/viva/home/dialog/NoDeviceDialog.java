package com.nortetia.roav.charger.viva.home.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.dialog.SequenceDialog;

/**
 * Sequence dialog that shows a plain alert with one button and no prepare step; the null listener
 * means the button only closes the dialog.
 */
public class NoDeviceDialog extends SequenceDialog {

    public NoDeviceDialog(int sequence) {
        super(sequence);
    }

    public NoDeviceDialog(int sequence, boolean needAlignLastDialog) {
        super(sequence, needAlignLastDialog);
    }

    @Override
    protected void doPrepare(@NonNull Activity activity) {

    }

    @NonNull
    @Override
    protected Dialog create(@NonNull Activity activity) {
        return new AlertDialog.Builder(activity)
                .setPositiveButton(activity.getString(R.string.no_device_dialog_position), null)
                .setTitle(activity.getString(R.string.no_device_dialog_title))
                .setMessage(activity.getString(R.string.no_device_dialog_content))
                .create();
    }
}
