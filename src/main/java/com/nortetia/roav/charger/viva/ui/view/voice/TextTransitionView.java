package com.nortetia.roav.charger.viva.ui.view.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * View that shows text and transitions out.
 */
public class TextTransitionView extends TransitionView {
    private float defaultAlpha;
    private float newAlpha;

    public TextTransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextTransitionView(Context context) {
        super(context);
    }

    public TextTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index 0 fades in after a 100 ms delay; index 1 fades back to the alpha held when animators
     * were defined.
     */
    @Override
    protected ArrayList<AnimatorSet> defineAnimators() {
        defaultAlpha = getAlpha();
        newAlpha = 1f;

        ObjectAnimator textFadeIn =
                ObjectAnimator.ofFloat(this, "alpha", newAlpha).setDuration(animationDuration);
        textFadeIn.setStartDelay(100);
        textFadeIn.setInterpolator(new LinearInterpolator());
        AnimatorSet fadeInSet = new AnimatorSet();
        fadeInSet.playTogether(textFadeIn);

        ObjectAnimator textFadeOut =
                ObjectAnimator.ofFloat(this, "alpha", defaultAlpha).setDuration(animationDuration);
        textFadeOut.setInterpolator(new LinearInterpolator());
        AnimatorSet fadeOutSet = new AnimatorSet();
        fadeOutSet.playTogether(textFadeOut);

        ArrayList<AnimatorSet> animators = new ArrayList<AnimatorSet>();
        animators.add(fadeInSet);
        animators.add(fadeOutSet);

        return animators;
    }

    @Override
    protected void setToEnd() {
        setAlpha(newAlpha);
    }

    @Override
    protected void setToStart() {
        setAlpha(defaultAlpha);
    }
}
