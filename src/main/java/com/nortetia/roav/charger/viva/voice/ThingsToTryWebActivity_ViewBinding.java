package com.nortetia.roav.charger.viva.voice;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.RoavVivaWebViewActivity_ViewBinding;

/**
 * This binder attaches the bottom layout and the learn button click for ThingsToTryWebActivity on
 * top of the base web view bindings.
 */
public class ThingsToTryWebActivity_ViewBinding extends RoavVivaWebViewActivity_ViewBinding {
    private ThingsToTryWebActivity target;

    private View view7f090087;

    @UiThread
    public ThingsToTryWebActivity_ViewBinding(ThingsToTryWebActivity target) {
        // With no source view given, binding uses the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ThingsToTryWebActivity_ViewBinding(final ThingsToTryWebActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequired throws if the view is missing from the layout, which fails fast instead of
        // leaving a null field.
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.fl_bottom_layout, "field 'mBottomLayout'", FrameLayout.class);

        view7f090087 = Utils.findRequiredView(source, R.id.btn_learn, "method 'nextStep'");
        // Debouncing stops rapid double taps from calling nextStep twice.
        view7f090087.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextStep();
            }
        });
    }

    @Override
    public void unbind() {
        ThingsToTryWebActivity target = this.target;
        // Calling unbind a second time throws instead of clearing things silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomLayout = null;

        // The click listener is removed so the button no longer holds a reference to the activity.
        view7f090087.setOnClickListener(null);
        view7f090087 = null;

        super.unbind();
    }
}
