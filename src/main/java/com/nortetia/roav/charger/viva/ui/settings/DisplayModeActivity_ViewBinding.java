package com.nortetia.roav.charger.viva.ui.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.SkinDividerListView;

/**
 * Binds the display-mode views and the auto-skin row; a missing view makes findRequiredViewAsType
 * throw.
 */
public class DisplayModeActivity_ViewBinding implements Unbinder {
    private DisplayModeActivity target;

    private View autoSkinLayoutView;

    @UiThread
    public DisplayModeActivity_ViewBinding(DisplayModeActivity target) {
        // Uses the whole window as the search root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DisplayModeActivity_ViewBinding(final DisplayModeActivity target, View source) {
        this.target = target;

        View view;
        target.mSkinDividerListView = Utils.findRequiredViewAsType(source,
                R.id.skin_mode_listview, "field 'mSkinDividerListView'",
                SkinDividerListView.class);
        target.mAutoSkinSwitch = Utils.findRequiredViewAsType(source,
                R.id.auto_skin_switch, "field 'mAutoSkinSwitch'",
                Switch.class);
        target.mTextView = Utils.findRequiredViewAsType(source,
                R.id.tv_choose_tip, "field 'mTextView'",
                TextView.class);
        // Tapping the row toggles the switch, which then fires the activity's checked listener.
        view = Utils.findRequiredView(source, R.id.rl_auto_skin, "method 'autoSkinLayoutClick'");
        autoSkinLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.autoSkinLayoutClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local lets the fields be nulled after this.target is cleared.
        DisplayModeActivity target = this.target;
        // Unbinding twice throws, so it must happen exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSkinDividerListView = null;
        target.mAutoSkinSwitch = null;
        target.mTextView = null;

        // Removing the listener releases its hold on the activity.
        autoSkinLayoutView.setOnClickListener(null);
        autoSkinLayoutView = null;
    }
}
