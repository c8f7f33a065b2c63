package com.nortetia.roav.charger.viva.ui.view.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionActivity;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.ui.settings.ChargerSettingsActivity;
import com.nortetia.roav.charger.viva.util.AmazonAccountState;
import com.nortetia.roav.charger.viva.voice.ThingsToTryWebActivity;
import com.nortetia.roav.widget.RichText;

public class VoiceChromeVisuals extends RelativeLayout {
    // 0 = listening, 1 = speaking, 2 = thinking, 3 = idle
    private int currentState = 3;

    private ListeningView listeningView;
    private ThinkingView thinkingView;
    private SpeakingView speakingView;
    private StaticView staticView;
    private VoiceAnimationView rippleAnimationView;
    private boolean isShowing;
    private TransitionView bottomLayer;
    private TransitionView currentViewState;
    public static boolean loggingEnabled;
    private TextView stateText;
    private TextView alexaLogoutText;
    private TextView thingTryText;
    private ImageButton settingButton;
    private ImageButton connectionButton;
    private ProgressBar mProgressBar;
    private Animation fadeIn;

    public static final int BOTTOM_LATER_FADE_DURATION = 250;
    public static final int BOTTOM_LAYER_START_DELAY = 200;

    private Context mContext;
    private boolean connectState = true;

    public VoiceChromeVisuals(Context context) {
        super(context);
        initView(context);
    }

    public VoiceChromeVisuals(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceChromeVisuals(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoiceChromeVisuals(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView (Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.voicechrome_visuals, this);
        listeningView = (ListeningView) view.findViewById(R.id.listening_view);
        thinkingView = (ThinkingView) view.findViewById(R.id.thinking_view);
        speakingView = (SpeakingView) view.findViewById(R.id.speaking_view);
        staticView = (StaticView) view.findViewById(R.id.static_view);
        rippleAnimationView = (VoiceAnimationView) view.findViewById(R.id.rippleAnimationView);
        bottomLayer = (TransitionView) view.findViewById(R.id.bottom_layer);
        stateText = (TextView) view.findViewById(R.id.tv_state_view);
        Typeface fontMediumTf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Amazon-Ember-Light.ttf");
        stateText.setTypeface(fontMediumTf, Typeface.BOLD);
        mProgressBar = (ProgressBar) view.findViewById(R.id.connecting_progress);
        settingButton = (ImageButton) view.findViewById(R.id.ibtn_settings);
        connectionButton = (ImageButton) view.findViewById(R.id.ibtn_connect_state);
        settingButton.setOnClickListener(onClickListener);
        connectionButton.setOnClickListener(onClickListener);
        mProgressBar.setOnClickListener(onClickListener);
        alexaLogoutText = (TextView) view.findViewById(R.id.alexa_logout_text);
        thingTryText = (TextView) view.findViewById(R.id.tv_things_try);
        thingTryText.setOnClickListener(onClickListener);
        rippleAnimationView.setOnClickListener(onClickListener);
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(BOTTOM_LATER_FADE_DURATION);

        // The initial icon follows the manager state read at inflation time. While a connection is
        // in progress, the spinner replaces the button.
        connectState = ChargerConnectionManager.getInstance().isConnected();
        if(ChargerConnectionManager.getInstance().isConnecting()) {
            mProgressBar.setVisibility(View.VISIBLE);
            connectionButton.setVisibility(View.GONE);
        } else {
            connectionButton.setImageResource(connectState ? R.drawable.connect_state_img : R.drawable.anim_no_connect);
            if(!connectState) {
                startNoConnectAnimation();
            }
        }
    }


    public void showRedDotPrompt(boolean isShow) {
        if(isShow) {
            settingButton.setImageResource(R.drawable.botton_setting_red_selector);
        } else {
            settingButton.setImageResource(R.drawable.selector_settings_img);
        }
    }

    public void startNoConnectAnimation() {
        if (ChargerConnectionManager.getInstance().isDisconnected()) {
            // This cast assumes the button's drawable is anim_no_connect. The isDisconnected check
            // keeps it from running while the connected image is shown.
            AnimationDrawable animationDrawable = (AnimationDrawable) connectionButton.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
                AppLog.d("animation", "start animation");
            }
        }
    }

    public void stopNoConnectAnimation() {
        if (ChargerConnectionManager.getInstance().isDisconnected()) {

            AnimationDrawable animationDrawable = (AnimationDrawable) connectionButton.getDrawable();
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
                AppLog.d("animation", "stop animation");
            }
        }
    }

    public void updateAlexaState(ClickableSpan spanner) {
        if (!AmazonAccountState.isLogin(mContext)) {
            String notAuthorized = mContext.getString(R.string.alexa_no_authorized);
            StringBuilder sb = new StringBuilder(notAuthorized);
            sb.append(mContext.getString(R.string.sign_in_with_your_Amazon_account));
            // The clickable, coloured span covers only the appended sign-in text, from the end of
            // the prefix to the end of the whole string.
            new RichText.Builder(sb.toString()).setClickSpan(notAuthorized.length(), sb.length(), spanner)
                    .setForgroundColor(notAuthorized.length(), sb.length(), mContext.getResources().getColor(R.color.orange_FF8400))
                    .create()
                    .show(alexaLogoutText);
            alexaLogoutText.setVisibility(VISIBLE);
            thingTryText.setVisibility(INVISIBLE);
        } else {
            updateConnectState(ChargerConnectionManager.getInstance().isConnected());
        }
    }

    public void isShowVoiceTips() {
        // If the tip is already shown this returns early. Otherwise it shows only when logged in,
        // connected and idle, and it hides the logout text in its place.
        if (thingTryText.getVisibility() == VISIBLE) return;
        if(AmazonAccountState.isLogin(mContext) && connectState && currentState == 3) {
            alexaLogoutText.setVisibility(INVISIBLE);
            thingTryText.setVisibility(VISIBLE);
        }
    }

    public void updateConnectState(boolean state) {
        connectState = state;
        if(ChargerConnectionManager.getInstance().isConnecting()) {
            mProgressBar.setVisibility(View.VISIBLE);
            connectionButton.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            connectionButton.setVisibility(View.VISIBLE);
            connectionButton.setImageResource(connectState ? R.drawable.connect_state_img : R.drawable.anim_no_connect);
            if(!connectState) {
                startNoConnectAnimation();
            }
        }
        // The connection icon always updates, but logged-out users keep the sign-in prompt that
        // updateAlexaState set, so the text below is skipped.
        if(!AmazonAccountState.isLogin(mContext)) return;
        if (!state) {
            String disConnected = mContext.getString(R.string.disconnected_tip);
            StringBuilder sb = new StringBuilder(disConnected);
            sb.append(mContext.getString(R.string.connect_the_viva_with_your_phone));
            // The tap target starts at the end of the disconnected prefix, so only the appended
            // prompt opens the connection screen.
            new RichText.Builder(sb.toString()).setClickSpan(disConnected.length(), sb.length(), clickToConnectPagerSpan)
                    .setForgroundColor(disConnected.length(), sb.length(), mContext.getResources().getColor(R.color.orange_FF8400))
                    .create()
                    .show(alexaLogoutText);
            alexaLogoutText.setVisibility(VISIBLE);
            thingTryText.setVisibility(INVISIBLE);

        } else {
            isShowVoiceTips();
        }
    }

    public VoiceAnimationView getRippleAnimationView() {
        return rippleAnimationView;
    }

    public void setThinking() {
        updateCurrentState(2, thinkingView);
    }

    public void setSpeaking() {
        updateCurrentState(1, speakingView);
    }

    public void setListening() {
        updateCurrentState(0, listeningView);
    }

    public void pause() {
        if (currentViewState != null) {
            currentViewState.pause();
        }
        if (rippleAnimationView != null) {
            rippleAnimationView.cancleRippleAnimation();
        }
        if (stateText.getVisibility() == VISIBLE) {
            stateText.setVisibility(INVISIBLE);
        }
    }

    public void resume() {
        // On first show the bottom layer fades in. Listening starts its view from the beginning,
        // while other states resume it. currentViewState must be set first, as updateCurrentState
        // does.
        if (!isShowing) {
            bottomLayer.animate().alpha(1.0f).setStartDelay(BOTTOM_LAYER_START_DELAY).setDuration(BOTTOM_LATER_FADE_DURATION);
            if (currentState == 0) {
                currentViewState.start();
            } else {
                currentViewState.resume();
            }

        } else {
            bottomLayer.resume();
            currentViewState.resume();
        }
        if (rippleAnimationView != null) {
            rippleAnimationView.startRippleAnimation();
        }
        if (stateText.getVisibility() == INVISIBLE) {
            stateText.setVisibility(VISIBLE);
        }
        // While a voice state is shown, both the logout prompt and the try-this tip are hidden.
        // stop() brings one of them back.
        if(alexaLogoutText.getVisibility() == VISIBLE){
            alexaLogoutText.setVisibility(INVISIBLE);
        }
        if(thingTryText.getVisibility() == VISIBLE) {
            thingTryText.setVisibility(INVISIBLE);
        }
        isShowing = true;
    }

    public void stop() {
        // This does nothing unless resume has run, so calling stop twice does not reset state or
        // toggle tips again.
        if(!isShowing) return;
        if (currentViewState != null) {
            currentViewState.stop();
        }
        if (rippleAnimationView != null) {
            rippleAnimationView.cancleRippleAnimation();
        }
        currentState = 3;
        // Which tip comes back depends on whether the logout prompt was hidden. An INVISIBLE
        // prompt brings back the try-this tip, otherwise the tip stays hidden.
        if(alexaLogoutText.getVisibility() == INVISIBLE) {
            thingTryText.setVisibility(VISIBLE);
        } else {
            thingTryText.setVisibility(INVISIBLE);
        }
        stateText.setText(R.string.voicechrome_empty);
        bottomLayer.stop();
        isShowing = false;
    }

    private void updateCurrentState(int voicechromeState, TransitionView nextView) {
        // Re-entering the same state is skipped only while its view is still active. An inactive
        // view is restarted through pause and resume.
        if(currentState == voicechromeState && nextView.isActive()) return;
        // pause cancels the ripple and hides the label before the state changes. resume then
        // restarts the ripple and shows the label with the new text.
        pause();
        currentState = voicechromeState;

        stateText.setText(getStateText(currentState));
        stateText.startAnimation(fadeIn);
        currentViewState = nextView;
        resume();
    }

    private void updateStaticState() {
        switch (currentState) {
            case 0:
                staticView.setBarColor(R.color.voicechrome_bar_listening_color);
                staticView.setGradientDrawable(R.drawable.voicechrome_listening_gradient);
                break;
            case 2:
                staticView.setBarColor(R.color.voicechrome_bar_listening_color);
                staticView.setGradientDrawable(R.drawable.voicechrome_listening_gradient);
                break;
            case 1:
                staticView.setBarColor(R.color.voicechrome_bar_listening_color);
                staticView.setGradientDrawable(R.drawable.voicechrome_listening_gradient);
                break;
            default:
                staticView.setBarColor(R.color.voicechrome_bar_listening_color);
                staticView.setGradientDrawable(R.drawable.voicechrome_listening_gradient);
                break;
        }
    }

    public ListeningView getListeningView() {
        return listeningView;
    }

    public void setLoggingEnabled(boolean logging) {
        loggingEnabled = logging;
    }

    @StringRes
    private int getStateText(int state) {
        switch (state){
            case 0:
                return R.string.voicechrome_listening_text;
            case 2:
                return R.string.voicechrome_thinking_text;
            case 1:
                return R.string.voicechrome_speaking_text;
            default:
                return R.string.voicechrome_empty;
        }
    }

    private int getCloseVisibility(int state) {
        switch (state) {
            default:
                return View.GONE;
            case 1:
                return View.VISIBLE;
        }
    }

    /**
     * The ripple view drops all touches in dispatchTouchEvent, so its click case here is not
     * reached through normal touch input.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtn_settings:
                    mContext.startActivity(new Intent(mContext, ChargerSettingsActivity.class));
                    break;
                case R.id.connecting_progress:
                case R.id.ibtn_connect_state:
                    mContext.startActivity(new Intent(mContext, ChargerConnectionActivity.class));
                    break;
                case R.id.rippleAnimationView:

                    Tracker.sendEvent("Voice_Service_Voice_Mic_Click");
                    break;
                case R.id.tv_things_try:
                    Intent intent = new Intent(mContext, ThingsToTryWebActivity.class);
                    mContext.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    private ClickableSpan clickToConnectPagerSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint tp) {
            // This removes the default ClickableSpan underline, leaving only the orange colour to
            // mark the link.
            tp.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, ChargerConnectionActivity.class);
            intent.putExtra("isConnect",true);
            mContext.startActivity(intent);
        }
    };
}
