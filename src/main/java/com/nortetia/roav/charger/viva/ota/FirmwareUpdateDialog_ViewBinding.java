package com.nortetia.roav.charger.viva.ota;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds all six views by id; each one must exist in the dialog's layout.
 */
public class FirmwareUpdateDialog_ViewBinding implements Unbinder {
    private FirmwareUpdateDialog target;

    @UiThread
    public FirmwareUpdateDialog_ViewBinding(FirmwareUpdateDialog target) {
        // Relies on setContentView having already run on the dialog.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirmwareUpdateDialog_ViewBinding(FirmwareUpdateDialog target, View source) {
        this.target = target;

        target.mTvUpdateDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_title, "field 'mTvUpdateDialogTitle'", TextView.class);
        target.mTvUpdateDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_content, "field 'mTvUpdateDialogContent'", TextView.class);
        target.mTvUpdateDialogProcess = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_process, "field 'mTvUpdateDialogProcess'", TextView.class);
        target.mTvStep = Utils.findRequiredViewAsType(source, R.id.tv_update_step, "field 'mTvStep'", TextView.class);
        target.mTvProcessTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_process_title, "field 'mTvProcessTitle'", TextView.class);
        target.mPbUpdateDialog = Utils.findRequiredViewAsType(source, R.id.pb_update_dialog, "field 'mPbUpdateDialog'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareUpdateDialog target = this.target;
        // A second unbind fails with this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvUpdateDialogTitle = null;
        target.mTvUpdateDialogContent = null;
        target.mTvUpdateDialogProcess = null;
        target.mTvStep = null;
        target.mTvProcessTitle = null;
        target.mPbUpdateDialog = null;
    }
}
