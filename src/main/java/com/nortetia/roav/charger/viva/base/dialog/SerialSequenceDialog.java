package com.nortetia.roav.charger.viva.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

/**
 * Shows a run of real dialogs as one sequence step: mSerialId counts from 0 to mSerialCount
 * inclusive, so mSerialCount + 1 dialogs are created in total.
 */
public abstract class SerialSequenceDialog extends SequenceDialog {
    private final int mSerialCount;
    private int mSerialId;

    public SerialSequenceDialog(int index, int serialCount) {
        super(index);
        mSerialCount = serialCount;
    }

    public SerialSequenceDialog(int index, int serialCount, boolean cancelable) {
        super(index, cancelable);
        mSerialCount = serialCount;
    }

    @NonNull
    @Override
    protected final Dialog create(@NonNull Activity activity) {
        return create(activity, mSerialId);
    }

    @Override
    protected final void onRealDialogDismissed() {
        // Each dismiss advances to the next serial dialog, and only after the last one is the
        // sequence told it was dismissed.
        if (mSerialId < mSerialCount) {
            mSerialId++;
            show();
        } else {
            super.onRealDialogDismissed();
        }
    }

    @Override
    protected final void onRealDialogShown() {
        // Only the first serial dialog reports "shown" upward, so the sequence sees one show for
        // the whole run.
        if (mSerialId == 0) {
            super.onRealDialogShown();
        }
    }

    @Override
    protected void onDialogStateChanged(@NonNull DialogState oldState, @NonNull DialogState newState) {
        super.onDialogStateChanged(oldState, newState);
        if (newState == DialogState.DISMISSED) {
            // Jumping to the last id means a later real-dialog dismiss ends the run instead of
            // showing the next dialog.
            mSerialId = mSerialCount;
        }
    }

    @NonNull
    protected abstract Dialog create(@NonNull Activity activity, int serialId);

}
