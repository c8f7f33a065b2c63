package com.nortetia.roav.charger.viva.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.nortetia.roav.charger.viva.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * LinearLayout whose background and middle dividers follow the active skin; the default background
 * is bg_login.
 */
public class SkinDividerLinearLayout extends LinearLayout implements SkinCompatSupportable {

    private Context mContext;
    private int mBackgroundResId;

    public SkinDividerLinearLayout(Context context) {
        this(context, null);
    }

    public SkinDividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinDividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SkinDividerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        // Index 0 of SkinBackgroundHelper holds the background attribute. bg_login is used when
        // the attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(0, R.drawable.bg_login);
        } finally {
            a.recycle();
        }

        applySkin();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // The id is stored so that applySkin can resolve it again each time the skin changes.
        mBackgroundResId = resid;
        applySkin();
    }

    @Override
    public void applySkin() {
        // An id the skin cannot resolve becomes INVALID_ID, and the current background is kept.
        mBackgroundResId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (mBackgroundResId != SkinCompatHelper.INVALID_ID) {
            Drawable bg = SkinCompatResources.getDrawable(mContext, mBackgroundResId);
            setBackground(bg);
        }

        int dividerResId = SkinCompatHelper.checkResourceId(R.drawable.divider_horizontal);
        if (dividerResId != SkinCompatHelper.INVALID_ID) {
            Drawable divider = SkinCompatResources.getDrawable(mContext, dividerResId);
            setDividerDrawable(divider);
        }

        // Dividers are drawn only between children, never at the start or the end.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }
}
