package com.nortetia.roav.charger.viva.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * Minimal subclass: an empty AlertDialog, nothing to prepare, and no extra state handling.
 */
class SampleSequenceDialog extends SequenceDialog {

    SampleSequenceDialog(int priority) {
        super(priority);
    }

    @Override
    @NonNull
    protected Dialog create(@NonNull Activity activity) {
        return new AlertDialog.Builder(activity).create();
    }

    /**
     * Never notifies READY, so this dialog stays in PREPARING and is never shown by the manager.
     */
    @Override
    protected void doPrepare(@NonNull Activity activity) {

    }

    @Override
    protected void onDialogStateChanged(@NonNull DialogState oldState, @NonNull DialogState newState) {
        super.onDialogStateChanged(oldState, newState);
    }
}
