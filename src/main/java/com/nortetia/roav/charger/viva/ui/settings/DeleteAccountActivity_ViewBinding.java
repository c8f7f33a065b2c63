package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Binds the delete button to deleteAccount; the debouncing listener drops rapid repeat taps so the
 * dialog is not opened twice.
 */
public class DeleteAccountActivity_ViewBinding implements Unbinder {
    private DeleteAccountActivity target;

    private View deleteAccountButton;

    @UiThread
    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
        // Without an explicit root, views are looked up from the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_delete_account, "method 'deleteAccount'");
        deleteAccountButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteAccount();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind is an error, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listener drops its reference to the activity so the view no longer holds
        // it.
        deleteAccountButton.setOnClickListener(null);
        deleteAccountButton = null;
    }
}
