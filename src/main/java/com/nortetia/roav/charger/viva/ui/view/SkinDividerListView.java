package com.nortetia.roav.charger.viva.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.annotation.DrawableRes;

import com.nortetia.roav.charger.viva.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * ListView whose background, divider and item selector follow the active skin; the default
 * background is listview_bg.
 */
public class SkinDividerListView extends ListView implements SkinCompatSupportable {
    private Context mContext;
    private int mBackgroundResId;

    public SkinDividerListView(Context context) {
        this(context, null);
    }

    public SkinDividerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinDividerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SkinDividerListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinBackgroundHelper, defStyleAttr, 0);
        try {
            // listview_bg is used when the layout gives no background attribute.
            mBackgroundResId = a.getResourceId(0, R.drawable.listview_bg);
        } finally {
            a.recycle();
        }

        applySkin();
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resId) {
        // Unlike the linear layout, this checks the id and applies it directly without calling
        // applySkin, so the divider and selector are left unchanged.
        mBackgroundResId = SkinCompatHelper.checkResourceId(resId);
        if (mBackgroundResId != SkinCompatHelper.INVALID_ID) {
            Drawable bg = SkinCompatResources.getDrawable(mContext, mBackgroundResId);
            setBackground(bg);
        }
    }

    @Override
    public void applySkin() {
        mBackgroundResId = SkinCompatHelper.checkResourceId(mBackgroundResId);
        if (mBackgroundResId != SkinCompatHelper.INVALID_ID) {
            Drawable bg = SkinCompatResources.getDrawable(mContext, mBackgroundResId);
            setBackground(bg);
        }

        int dividerResId = SkinCompatHelper.checkResourceId(R.drawable.divider_horizontal);
        if (dividerResId != SkinCompatHelper.INVALID_ID) {
            Drawable divider = SkinCompatResources.getDrawable(mContext, dividerResId);
            setDivider(divider);
        }

        // The selector is loaded without a checkResourceId guard, unlike the background and the
        // divider.
        Drawable selector =  SkinCompatResources.getDrawable(mContext, R.drawable.listview_item_selector);
        setSelector(selector);
    }
}
