package com.nortetia.roav.charger.viva.ui.view.voice.wave;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

public class SpeakingProgressView extends AnimatedAmplitudeView {

    public SpeakingProgressView(Context context) {
        super(context);
    }

    public SpeakingProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpeakingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected Animator setUpAnimator() {
        // Widened to four times its size for the whole pulse; only alpha is animated afterwards.
        amplitudeView.setScaleX(4f);

        // Fades 1 to 0 and back every 600 ms each way, forever, until stop cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(amplitudeView, "alpha", 1f, 0f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setAutoCancel(false);

        return animator;
    }

    public void setForegroundColor(@ColorRes int color) {
        amplitudeView.setAmplitudeViewColor(color);
    }
}
