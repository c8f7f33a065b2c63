package com.nortetia.roav.charger.viva.ui.view.voice;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;

import java.util.ArrayList;

/**
 * Base view for all visuals. Provides functionality for state transitions.
 */
public abstract class TransitionView extends RelativeLayout {
    /**
     * Read once when the class loads; later changes to the source flag are not seen.
     */
    private static boolean loggingEnabled = VoiceChromeVisuals.loggingEnabled;
    protected int animationDuration;
    AnimatorSet startAnimator;
    AnimatorSet stopAnimator;
    private boolean useAnimation;
    private boolean isActive;

    public TransitionView(Context context) {
        super(context);

        init();
    }

    public TransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TransitionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Runs inside the constructor, before subclass fields are initialised, so defineAnimators must
     * depend only on base-class state.
     */
    private void init() {
        animationDuration =
                getResources().getInteger(R.integer.voicechrome_fade_duration);
        useAnimation = true;

        // Subclasses must return at least two sets: intro at index 0, outro at index 1.
        ArrayList<AnimatorSet> animators = defineAnimators();
        startAnimator = animators.get(0);
        stopAnimator = animators.get(1);

        // Every visual begins in its start (hidden) state.
        setToStart();
    }

    /**
     * Pauses the view and saves the state.
     */
    public void pause() {
        if (loggingEnabled) {
            AppLog.d(TransitionView.class.getSimpleName(), "pause()");
        }

        cancelAnimations();
        // Pause snaps to the start state with no animation.
        setToStart();
        isActive = false;
    }

    /**
     * Resumes the view from a paused state.
     */
    public void resume() {
        if (loggingEnabled) {
            AppLog.d(TransitionView.class.getSimpleName(), "resume()");
        }

        cancelAnimations();
        // Resume snaps to the end state with no animation.
        setToEnd();
        isActive = true;
    }

    /**
     * Start the intro animation.
     */
    public void start() {
        if (loggingEnabled) {
            AppLog.d(TransitionView.class.getSimpleName(), "start()");
        }

        cancelAnimations();
        startAnimator.start();
        isActive = true;
    }

    /**
     * Starts the out animation
     */
    public void stop() {
        if (loggingEnabled) {
            AppLog.d(TransitionView.class.getSimpleName(), "stop()");
        }

        cancelAnimations();
        // With animation off, stop snaps straight to the start state.
        if (useAnimation) {
            stopAnimator.start();
        } else {
            setToStart();
        }
        isActive = false;
    }

    /**
     * Cancelling both sets first keeps an unfinished intro and outro from fighting over the same
     * property.
     */
    private void cancelAnimations() {
        if (startAnimator.isRunning()) {
            startAnimator.cancel();
        }
        if (stopAnimator.isRunning()) {
            stopAnimator.cancel();
        }
    }

    public boolean isActive() {
        return isActive;
    }

    protected boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public void setUseAnimation(boolean animated) {
        this.useAnimation = animated;
    }

    /**
     * Implement this to set up animations.
     *
     * @return ArrayList of the animator sets for the intro
     * animation(index 0) and for the out animation(index 1)
     */
    protected abstract ArrayList<AnimatorSet> defineAnimators();

    /**
     * Implement this to prepare the view for using an {@link android.animation.ObjectAnimator}
     */
    protected abstract void setToStart();

    /**
     * Implement this to set the end state of the view
     */
    protected abstract void setToEnd();
}
