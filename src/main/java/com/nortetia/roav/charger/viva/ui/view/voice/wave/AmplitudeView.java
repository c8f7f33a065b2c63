package com.nortetia.roav.charger.viva.ui.view.voice.wave;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.ui.view.voice.VoiceChromeVisuals;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * Draws the glow and bottom bar, and animates its own scaleX toward a ratio derived from
 * amplitude. Amplitude 0 maps to full scale 1, and larger amplitudes contract it.
 */
public class AmplitudeView extends View {

    public static final float VARIANCE_MIN = .01f;

    public static final float VARIANCE_MAX = .3f;

    private static final float DEFAULT_SCALE = 1f;
    private static final float MAX_RATIO_CONTRACT = .71f;
    private static final int ANIMATION_DURATION = 60;

    private long animationDuration;

    private AmplitudePainter amplitudePainter;

    private ObjectAnimator progressAnimator;

    private float currentRatio = DEFAULT_SCALE;

    private int barHeight;
    private int viewWidth, viewHeight;
    private int middleWidth;
    private float maxContractionAmplitude;
    private DecimalFormat decimalFormat = new DecimalFormat("#.###");

    public AmplitudeView(Context context) {
        super(context);
        init();
    }

    public AmplitudeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmplitudeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AmplitudeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setAmplitudeViewColor(@ColorRes int color) {
        amplitudePainter.setPaintColor(color);
        invalidate();
    }

    private void init() {
        amplitudePainter = new AmplitudePainter(getContext());
        // Software layer; hardware rendering may not draw ComposeShader with mixed shader types on
        // older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if(isInEditMode()) {
            setAmplitude(0f);
        }
        // Height in pixels of the solid strip drawn at the bottom of the view.
        barHeight = (int) getContext().getResources().getDimensionPixelSize(R.dimen.voicechrome_progress_bar_height);
        setMaxContractionAmplitude(MAX_RATIO_CONTRACT);
        setAnimationDuration(ANIMATION_DURATION);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w;
        viewHeight=h;

        middleWidth = w/2;
        amplitudePainter.updatePaintShadersForSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, viewWidth, viewHeight, amplitudePainter.amplitudeGlowPaint);
        canvas.drawRect(0, viewHeight - barHeight, viewWidth, viewHeight, amplitudePainter.amplitudePaintBase);
    }

    public void setAmplitude(float amplitude) {
        updateAmplitude(amplitude);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.end();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    private void updateAmplitude(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Ratios are rounded to three decimals before comparing, so sub-0.001 jitter does not
        // restart the animation.
        if (getScaleRatio(value) != formatDecimalPlace(currentRatio)) {
            refreshAmplitude(getScaleRatio(value));
        } else {
            currentRatio = getScaleRatio(value);
            if (progressAnimator != null) {
                progressAnimator.end();
            }
        }
    }

    private void refreshAmplitude(float newScaleRatio) {

        // While an animation runs, new targets are dropped. Only a target of 0 cuts it short, by
        // jumping to its end value.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            if (newScaleRatio == 0) {
                progressAnimator.end();
                return;
            } else {
                return;
            }
        }

        createAnimatorIfNeeded();

        // Growing back toward full scale takes twice as long as contracting. With the default 60
        // ms, that is 120 ms versus 60 ms.
        if (currentRatio < newScaleRatio) {
            progressAnimator.setDuration(this.animationDuration * 2);
        } else {
            progressAnimator.setDuration(this.animationDuration);
        }

        progressAnimator.setFloatValues(currentRatio, newScaleRatio);

        if (VoiceChromeVisuals.loggingEnabled) {
            AppLog.d(AmplitudeView.class.getSimpleName(), "refreshAmplitude from curr " + currentRatio + " to new " + newScaleRatio);
        }

        // Called from refreshAmplitude only after the running case has returned, so the animator
        // is idle here.
        if (!progressAnimator.isRunning()) {
            progressAnimator.start();
        }
    }

    private void createAnimatorIfNeeded() {
        if (progressAnimator == null) {
            progressAnimator = new ObjectAnimator();
            progressAnimator.setTarget(this);
            progressAnimator.setPropertyName("scaleX");
            progressAnimator.setDuration(this.animationDuration);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Mirrors the animated scaleX so the next animation starts from where this one
                    // is.
                    currentRatio = (float) valueAnimator.getAnimatedValue();
                }
            });
        }
    }

    private float getScaleRatio(float value) {
        // Zero means silence and maps to full scale. Any other value v at or below
        // maxContractionAmplitude maps to 1 - v, e.g. 0.25 gives 0.75.
        if (value == 0) return DEFAULT_SCALE;
        return formatDecimalPlace(calculateScaleRatioDifference(value));
    }

    private float calculateScaleRatioDifference(float value) {
        return (value > maxContractionAmplitude) ? getAmplitudeWithOvershotReduction() : (DEFAULT_SCALE - value);
    }

    /**
     * Above the cap, scale becomes 1 - (cap - random variance in [0.01, 0.3)); with cap 0.71 this
     * is roughly 0.30..0.59, so loud input flickers instead of sitting flat.
     */
    private float getAmplitudeWithOvershotReduction() {
        float variance = (new Random().nextFloat() * (VARIANCE_MAX - VARIANCE_MIN) + VARIANCE_MIN);
        return DEFAULT_SCALE - (maxContractionAmplitude - variance);
    }

    private float formatDecimalPlace(float num) {
        // Round-trips through text; DecimalFormat follows the default locale, so a comma decimal
        // separator would make Float.valueOf throw.
        return Float.valueOf(decimalFormat.format(num));
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
        if(progressAnimator != null) {
            // Ends any running animation first so the new duration applies to the next one.
            if(progressAnimator.isRunning()) progressAnimator.end();
            progressAnimator.setDuration(this.animationDuration);
        }
    }

    public void setMaxContractionAmplitude(float amplitude) {
        maxContractionAmplitude = amplitude;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public double getMaxContractionAmplitude() {
        return maxContractionAmplitude;
    }


}
