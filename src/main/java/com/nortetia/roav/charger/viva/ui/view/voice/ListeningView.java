package com.nortetia.roav.charger.viva.ui.view.voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.voice.wave.AmplitudeView;

/**
 * Listening visual: two amplitude views slide in from opposite sides and oscillate while running.
 */
public class ListeningView extends ChromeTransitionView implements Animatable {

    AmplitudeView amplitudeView;
    private AmplitudeView amplitudeViewTemp;
    private boolean isRunning;
    private Context mContext;
    private AnimatorSet animatorSet;

    public ListeningView(Context context) {
        super(context);
        initView(context);
    }

    public ListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListeningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.voicechrome_listening_view, this);
        amplitudeView = (AmplitudeView) findViewById(R.id.amplitude_view);
        amplitudeViewTemp = (AmplitudeView) findViewById(R.id.amplitude_view_temp);

        // translate wave in and out
        int pixels = getContext().getResources().getDisplayMetrics().widthPixels;
        // A shift of one fifth of the screen width, repeated forever and reversing, so the wave
        // swings back and forth.
        final ObjectAnimator amplitudeLeftIn = ObjectAnimator.ofFloat(amplitudeView, View.TRANSLATION_X, -pixels / 5, 0);
        amplitudeLeftIn.setRepeatCount(-1);
        amplitudeLeftIn.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeLeftIn.setAutoCancel(false);

        final ObjectAnimator amplitudeRightIn = ObjectAnimator.ofFloat(amplitudeViewTemp, View.TRANSLATION_X, pixels / 5, 0);
        amplitudeRightIn.setRepeatCount(-1);
        amplitudeRightIn.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeRightIn.setAutoCancel(false);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The second wave is visible only while the set plays and is hidden again on
                // cancel.
                amplitudeViewTemp.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                amplitudeViewTemp.setAlpha(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet
                .play(amplitudeLeftIn)
                .with(amplitudeRightIn);
    }

    /**
     * Set the style for this view.
     *
     * @param bgColorRes The resource id of the background color to set
     * @param barColorRes The resource id of the amplitude bar color to set
     */
    public void setColorStyle(@ColorRes int bgColorRes, @ColorRes int barColorRes) {
        amplitudeView.setAmplitudeViewColor(barColorRes);
        amplitudeViewTemp.setAmplitudeViewColor(barColorRes);
        View view = findViewById(R.id.view);
        view.setBackgroundColor(ContextCompat.getColor(mContext, bgColorRes));
    }

    @Override
    public void start() {
        // The slide starts 200 ms after the base fade-in; resume starts it with no delay.
        super.start();

        animatorSet.setStartDelay(200);
        startIntroAnimation();

    }

    @Override
    public void stop() {
        super.stop();
        animatorSet.cancel();
        isRunning = false;
    }

    @Override
    public void resume() {
        super.resume();
        animatorSet.setStartDelay(0);
        startIntroAnimation();
    }

    @Override
    public void pause() {
        super.pause();
        animatorSet.cancel();
        animatorSet.cancel();
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * The flag stops a second start of the infinite set while it is already playing.
     */
    private void startIntroAnimation() {
        if (isRunning()) {
            return;
        }
        isRunning = true;

        animatorSet.start();
    }

    public void updateAnimation(float amplitude) {
        amplitudeView.setAmplitude(amplitude);
    }

    public AmplitudeView getAmplitudeView() {
        return amplitudeView;
    }
}
