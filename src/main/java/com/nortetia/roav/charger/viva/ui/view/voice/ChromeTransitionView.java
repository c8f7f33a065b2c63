package com.nortetia.roav.charger.viva.ui.view.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * View that uses alpha change to transition.
 */
public class ChromeTransitionView extends TransitionView {
    private float defaultAlpha;
    private float newAlpha;

    public ChromeTransitionView(Context context) {
        super(context);
    }

    public ChromeTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChromeTransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fades to fully opaque at index 0 and back to the alpha held at construction at index 1;
     * called from the base constructor, so fields set here must not rely on subclass initialisers.
     */
    @Override
    protected ArrayList<AnimatorSet> defineAnimators() {
        defaultAlpha = getAlpha();
        newAlpha = 1f;

        ObjectAnimator alphaToOne =
                ObjectAnimator.ofFloat(this, "alpha", newAlpha).setDuration(animationDuration);
        alphaToOne.setInterpolator(new LinearInterpolator());
        AnimatorSet alphaIns = new AnimatorSet();
        alphaIns.playTogether(alphaToOne);

        ObjectAnimator textFadeOut =
                ObjectAnimator.ofFloat(this, "alpha", defaultAlpha).setDuration(animationDuration);
        AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.playTogether(textFadeOut);

        ArrayList<AnimatorSet> animators = new ArrayList<AnimatorSet>();
        animators.add(alphaIns);
        animators.add(fadeOutSet);

        return animators;
    }

    @Override
    protected void setToEnd() {
        // Jumps to the faded-in state with no animation.
        setAlpha(newAlpha);
    }

    @Override
    protected void setToStart() {
        setAlpha(defaultAlpha);
    }
}
