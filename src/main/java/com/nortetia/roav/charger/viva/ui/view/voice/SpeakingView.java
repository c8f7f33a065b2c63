package com.nortetia.roav.charger.viva.ui.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.voice.wave.SpeakingProgressView;

/**
 * Speaking visual: fades in and starts the progress bar on start or resume, stops it on stop or
 * pause.
 */
public class SpeakingView extends ChromeTransitionView {

    private SpeakingProgressView animatedAmplitudeView;
    private Context mContext;

    public SpeakingView(Context context) {
        super(context);
        init(context);
    }

    public SpeakingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeakingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voicechrome_speaking_view, this);
        animatedAmplitudeView = (SpeakingProgressView) findViewById(R.id.speaking_bar);
        mContext = context;
    }

    /**
     * Sets the style for this view
     *
     * @param bgColorRes The color to set for the background
     * @param fgColorRes The color to set for the foreground (speaking bar)
     */
    public void setColorStyle(@ColorRes int bgColorRes, @ColorRes int fgColorRes) {
        // The foreground takes the resource id; the background is resolved to a colour here.
        animatedAmplitudeView.setForegroundColor(fgColorRes);
        animatedAmplitudeView.setBackgroundColor(ContextCompat.getColor(mContext, bgColorRes));
    }

    @Override
    public void start() {
        super.start();
        animatedAmplitudeView.start();
    }

    @Override
    public void stop() {
        super.stop();
        animatedAmplitudeView.stop();
    }

    @Override
    public void resume() {
        super.resume();
        animatedAmplitudeView.start();
    }

    @Override
    public void pause() {
        super.pause();
        animatedAmplitudeView.stop();
    }
}
