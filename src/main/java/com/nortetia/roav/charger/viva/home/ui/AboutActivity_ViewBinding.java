package com.nortetia.roav.charger.viva.home.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;

/**
 * Wires the TextView and three click handlers; unbind must run at most once.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Holds each clicked view so unbind can remove its listener and drop the reference.
     */
    private View view2131297161;

    private View view2131297150;

    private View view2131296518;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target) {
        // With no view given, lookups use the window's decor view, so the layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The required lookup fails at once with the field name if the layout has no tv_version.
        target.versionView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_terms_service, "method 'clickTermsServices'");
        view2131297161 = view;
        // The debouncing listener drops repeated clicks that come too close together, so very fast
        // taps on the logo may not all count.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTermsServices();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_policy, "method 'clickPolicy'");
        view2131297150 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPolicy();
            }
        });
        view = Utils.findRequiredView(source, R.id.device_logo, "method 'clickUpLoadLog'");
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUpLoadLog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's view reference so the view hierarchy is not held after unbind.
        target.versionView = null;

        view2131297161.setOnClickListener(null);
        view2131297161 = null;
        view2131297150.setOnClickListener(null);
        view2131297150 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
    }
}
