package com.nortetia.roav.charger.viva.ui.view.voice.wave;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * Container that owns a single AmplitudeView and drives it with the animator from setUpAnimator.
 * start and stop do nothing when already in that state.
 */
public abstract class AnimatedAmplitudeView extends RelativeLayout implements Animatable {


    private Animator animator;
    private boolean running;
    protected AmplitudeView amplitudeView;

    public AnimatedAmplitudeView(Context context) {
        super(context);
        init();
    }

    public AnimatedAmplitudeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedAmplitudeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AnimatedAmplitudeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        amplitudeView = new AmplitudeView(getContext());
        addView(amplitudeView);
        // Called from the constructor, so subclass overrides run before subclass fields are
        // initialised. They may only use amplitudeView.
        animator = setUpAnimator();
    }

    @Override
    public void start() {
        if (isRunning()) return;
        running = true;
        animator.start();
    }

    @Override
    public void stop() {
        if (!isRunning()) return;
        running = false;
        // running is cleared before cancel, so listeners that check isRunning do not chain further
        // animations.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    protected abstract Animator setUpAnimator();
}
