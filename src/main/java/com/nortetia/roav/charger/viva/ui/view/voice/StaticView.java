package com.nortetia.roav.charger.viva.ui.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nortetia.roav.charger.viva.R;

/**
 * Static visual with a bar and a gradient; it adds no animation beyond the base alpha fade.
 */
public class StaticView extends ChromeTransitionView {

    private View barView;
    private View gradientView;

    public StaticView(Context context) {
        super(context);
        initView(context);
    }

    public StaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StaticView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voicechrome_static_view, this);
        barView = findViewById(R.id.bar_view);
        gradientView = findViewById(R.id.gradient);
    }

    /**
     * Sets a custom drawable to the gradient on the view
     *
     * @param drawableRes The resource of a drawable to set
     */
    public void setGradientDrawable(int drawableRes) {
        // Takes a drawable resource id, not a drawable.
        gradientView.setBackground(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * Sets a custom color for the bar in the view
     *
     * @param colorRes The resource of a color to set
     */
    public void setBarColor(int colorRes) {
        // Takes a colour resource id, resolved against this view's context.
        barView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
