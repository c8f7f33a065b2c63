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
 * Binds the dialog's views by id; a missing view fails when the binding is made.
 */
public class FirmwareDownloadDialog_ViewBinding implements Unbinder {
    private FirmwareDownloadDialog target;

    @UiThread
    public FirmwareDownloadDialog_ViewBinding(FirmwareDownloadDialog target) {
        // Uses the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FirmwareDownloadDialog_ViewBinding(FirmwareDownloadDialog target, View source) {
        this.target = target;

        target.mTvUpdateDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_title, "field 'mTvUpdateDialogTitle'", TextView.class);
        target.mTvUpdateDialogContent = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_content, "field 'mTvUpdateDialogContent'", TextView.class);
        target.mTvUpdateDialogProcess = Utils.findRequiredViewAsType(source, R.id.tv_update_dialog_process, "field 'mTvUpdateDialogProcess'", TextView.class);
        target.mPbUpdateDialog = Utils.findRequiredViewAsType(source, R.id.pb_update_dialog, "field 'mPbUpdateDialog'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FirmwareDownloadDialog target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind is detected.
        this.target = null;

        target.mTvUpdateDialogTitle = null;
        target.mTvUpdateDialogContent = null;
        target.mTvUpdateDialogProcess = null;
        target.mPbUpdateDialog = null;
    }
}
