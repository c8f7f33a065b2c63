package com.nortetia.roav.charger.viva.ui.view.voice.wave;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

public class ThinkingProgressView extends AnimatedAmplitudeView {

    public ThinkingProgressView(Context context) {
        super(context);
    }

    public ThinkingProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ThinkingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ThinkingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setForegroundColor(@ColorRes int color) {
        amplitudeView.setAmplitudeViewColor(color);
    }

    @Override
    protected Animator setUpAnimator() {

        // Sweeps the width from 2% to four times size in 700 ms, linearly, then fades out and
        // starts again.
        final ObjectAnimator decelerate = ObjectAnimator.ofFloat(amplitudeView, "scaleX", .02f, 4f);
        decelerate.setDuration(700);
        decelerate.setAutoCancel(false);
        decelerate.setInterpolator(new LinearInterpolator());

        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(amplitudeView, "alpha", 1f, 0f);
        fadeOut.setDuration(200);
        fadeOut.setAutoCancel(false);

        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(amplitudeView, "alpha", 0f, 1f);
        fadeIn.setDuration(75);

        // Each sweep fades the view back in over 75 ms as it begins.
        decelerate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isRunning()) {
                    fadeIn.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chains the 200 ms fade-out only while running. After stop, cancel ends the
                // sweep, and the isRunning check keeps this listener from starting fadeOut.
                if (isRunning()) {
                    fadeOut.start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closes the loop sweep, fade-out, sweep... It runs until stop clears running; an
                // in-flight fadeOut is not cancelled and just finishes.
                if (isRunning()) {
                    decelerate.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return decelerate;
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
