package com.nortetia.roav.charger.viva.ui.voice;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.voice.ThingsToTryWebActivity;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Skinnable panel whose response text opens ThingsToTryWebActivity.
 */
public class TestCommandView extends ConstraintLayout implements SkinCompatSupportable {
    private Context mContext;
    private int mBackgroundResId;

    public TestCommandView(Context context) {
        this(context, null);
    }

    public TestCommandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestCommandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        TypedArray ta = context.obtainStyledAttributes(
                attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            // The default of -1 is not 0, so applySkin still passes it to checkResourceId when no
            // background attribute is set.
            mBackgroundResId = ta.getResourceId(0, -1);
        } finally {
            ta.recycle();
        }
        applySkin();
        init();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        mBackgroundResId = resid;
        applySkin();
    }

    @Override
    public void applySkin() {
        mBackgroundResId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (mBackgroundResId != 0) {
            setBackground(SkinCompatResources.getDrawable(mContext, mBackgroundResId));
        }
    }

    private void init() {
        // The click handler is attached after layout because the child views do not exist yet at
        // construction. The listener is never removed, so the handler is set again on every layout
        // pass.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Assumes tv_response is present in the layout; if it is missing, this throws on the
            // next layout pass.
            TextView responseView = findViewById(R.id.tv_response);
            responseView.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), ThingsToTryWebActivity.class);
                // Tells the web activity there is a following step.
                intent.putExtra("has_next", true);
                getContext().startActivity(intent);
            });
        });
    }
}
