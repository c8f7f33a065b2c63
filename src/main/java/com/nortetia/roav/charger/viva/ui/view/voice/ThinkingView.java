package com.nortetia.roav.charger.viva.ui.view.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.ui.view.voice.wave.ThinkingProgressView;

/**
 * Thinking visual: the progress bar runs whenever the view is started or resumed and halts on stop
 * or pause.
 */
public class ThinkingView extends ChromeTransitionView {

    private ThinkingProgressView thinkingProgressView;
    private Context mContext;

    public ThinkingView(Context context) {
        super(context);
        init(context);
    }

    public ThinkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThinkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.voicechrome_thinking_view, this);
        thinkingProgressView = (ThinkingProgressView) findViewById(R.id.thinking_bar);
        mContext = context;
    }

    /**
     * Sets the style and colors for this view
     *
     * @param bgColorRes The background color of this view
     * @param fgColorRes The foreground color of the thinking bar
     */
    public void setColorStyle(@ColorRes int bgColorRes, @ColorRes int fgColorRes) {
        // The foreground takes the resource id; the background is resolved to a colour here.
        thinkingProgressView.setForegroundColor(fgColorRes);
        thinkingProgressView.setBackgroundColor(ContextCompat.getColor(mContext, bgColorRes));
    }

    @Override
    public void resume() {
        super.resume();
        thinkingProgressView.start();
    }

    @Override
    public void pause() {
        super.pause();
        thinkingProgressView.stop();
    }

    @Override
    public void start() {
        super.start();
        thinkingProgressView.start();
    }

    @Override
    public void stop() {
        super.stop();
        thinkingProgressView.stop();
    }
}
