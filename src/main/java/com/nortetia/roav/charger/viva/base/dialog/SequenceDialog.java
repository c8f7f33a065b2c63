package com.nortetia.roav.charger.viva.base.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.NonNull;

import com.nortetia.roav.charger.viva.config.AppLog;

/**
 * A dialog queued in SequenceDialogManager. Subclasses build the real Dialog in create() and must
 * call notifyState(READY) after doPrepare for it to be shown.
 */
public abstract class SequenceDialog implements SequenceDialogManager.OnStateChangedListener {
    private final int mPriority;
    private final boolean mOverlay;
    private String mId;
    private DialogState mState;
    /**
     * A new real dialog is created on each show(); only the latest is kept for dismiss().
     */
    private Dialog mRealDialog;
    private SequenceDialogManager mDialogManager;

    public SequenceDialog(int priority) {
        this(priority, false);
    }

    public SequenceDialog(int priority, boolean overlay) {
        mPriority = priority;
        mOverlay = overlay;
        mState = DialogState.UNREADY;
    }

    void setId(String id) {
        mId = id;
    }

    @NonNull
    String getId() {
        return mId;
    }

    void setManager(SequenceDialogManager manager) {
        mDialogManager = manager;
    }

    int getPriority() {
        return mPriority;
    }

    boolean canOverlay() {
        return mOverlay;
    }

    void show() {
        mRealDialog = get();
        mRealDialog.show();
    }

    void dismiss() {
        if (mRealDialog != null && mRealDialog.isShowing()) {
            mRealDialog.dismiss();
        }
    }

    void attach() {
        mDialogManager.registerOnStateChangedListener(this);
    }

    void detach() {
        mDialogManager.unregisterOnStateChangedListener(this);
    }

    @NonNull
    Dialog get() {
        // Requires setManager first; show() before the dialog is added throws on the null manager.
        Dialog dialog = create(mDialogManager.getActivity());
        // Closing or opening the real dialog feeds DISMISSED or SHOWN back into the manager's
        // state machine.
        dialog.setOnDismissListener(di -> onRealDialogDismissed());
        dialog.setOnShowListener(di -> onRealDialogShown());
        return dialog;
    }

    protected abstract void doPrepare(@NonNull Activity activity);

    @NonNull
    protected abstract Dialog create(@NonNull Activity activity);

    protected final void notifyState(DialogState state) {
        if (mDialogManager == null) {
            AppLog.e("Can't notify dialog state before adding to DialogManager.");
        } else {
            mDialogManager.notifyState(mId, state);
        }
    }

    protected void onRealDialogDismissed() {
        // Skips re-sending DISMISSED when dismissal came from the manager, which already moved the
        // state.
        if (mState != DialogState.DISMISSED) {
            notifyState(DialogState.DISMISSED);
        }
    }

    protected void onRealDialogShown() {
        if (mState != DialogState.SHOWN) {
            notifyState(DialogState.SHOWN);
        }
    }

    public DialogState getState() {
        return mState;
    }

    @Override
    public final void onChanged(@NonNull String id, @NonNull DialogState oldState, @NonNull DialogState newState) {
        // Every attached dialog hears every change, so events for other ids are dropped here.
        if (!id.equals(mId)) {
            return;
        }
        AppLog.d("Dialog " + mId + "(" + mPriority + ") state changed " + oldState + " -> " + newState);
        // The local state is a mirror updated from manager events, set before the subclass hook
        // runs.
        mState = newState;
        onDialogStateChanged(oldState, newState);
    }

    protected void onDialogStateChanged(@NonNull DialogState oldState, @NonNull DialogState newState) {

    }
}
