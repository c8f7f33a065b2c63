package com.nortetia.roav.charger.viva.call.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.comms.OnSipUserAgentStateChangedListener;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.base.BaseRoavVivaActivity;
import com.nortetia.roav.charger.viva.interaction.event.CallMuteChangedEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallMuteUIClickEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallSpeakerChangedEvent;
import com.nortetia.roav.charger.viva.interaction.event.CallSpeakerUIClickEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoipCallActivity extends BaseRoavVivaActivity implements OnSipUserAgentStateChangedListener {
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ACTIVE_START_TIME = "activeStartTime";
    public static final String EXTRA_IS_MUTE = "isMute";
    public static final String EXTRA_IS_PHONE_SPEAKER = "isPhoneSpeaker";
    /**
     * Refresh period of the call duration text, in milliseconds.
     */
    private static final int CALL_ACTIVE_DURAtION_UPDATE_INTERVAL_TIME = 1000;

    @BindView(R.id.call_answer) View mAnswerButton;
    @BindView(R.id.call_decline) View mDeclineButton;
    @BindView(R.id.call_end) View mEndButton;
    @BindView(R.id.call_speaker) TextView mSpeakerButton;
    @BindView(R.id.call_mute) TextView mMuteButton;
    @BindView(R.id.call_contact_tip) TextView mContactTip;
    @BindView(R.id.call_contact_name) TextView mContactName;

    private Handler mHandler;
    private AVSManager mAVSManager;
    private long mCallActiveStartTime;
    private boolean isCallMute;
    private boolean isPhoneSpeaker;

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected int getLayout() {
        return R.layout.activity_voip_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before super.onCreate, as must requestWindowFeature, because window features
        // and flags are applied while the content view is set up.
        this.getWindow().addFlags(0x00008000);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Copies the saved state into the intent so the handle* calls below read the restored
            // start time, mute and speaker values through the same intent path as a fresh launch.
            getIntent().putExtras(savedInstanceState);
        }

        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerOnSipUserAgentStateChangedListener(this);

        mHandler = new Handler();
        // Needs mHandler already created, since the ACTIVE case starts the duration timer.
        handleCallState(getIntent());
        handleContactName(getIntent());
        handleMuteUI(getIntent());
        handleSpeakerUI(getIntent());

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            mWakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
                "CommsCalling");
            // Not reference counted, so the single release in onDestroy frees it whatever the
            // acquire count.
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }
        AVSLog.i("VoipCallActivity onCreate");
    }

    @Override
    public void applySkin() {
        super.applySkin();
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Left empty so Back cannot dismiss the call screen; the call is left only through the end or
     * decline buttons or a state change.
     */
    @Override
    public void onBackPressed() {

    }

    @OnClick(R.id.call_end) void onEnd() {
        AVSLog.i("VoipCallActivity click end");
        Tracker.sendEvent("Comms_A2A_Call_End_UI");
        mAVSManager.stopCall();
        finish();
    }

    @OnClick(R.id.call_decline) void onDecline() {
        AVSLog.i("VoipCallActivity click decline");
        Tracker.sendEvent("Comms_A2A_Call_Decline_UI");
        mAVSManager.stopCall();
        finish();
    }

    @OnClick(R.id.call_answer) void onAccept() {
        AVSLog.i("VoipCallActivity click answer");
        Tracker.sendEvent("Comms_A2A_Call_Answer_UI");
        mAVSManager.acceptCall();
    }

    @OnClick(R.id.call_mute) void onMute() {
        EventBus.getDefault().post(new CallMuteUIClickEvent());
    }

    @OnClick(R.id.call_speaker) void onSpeaker() {
        EventBus.getDefault().post(new CallSpeakerUIClickEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCallState(intent);
        handleContactName(intent);
        handleMuteUI(intent);
        handleSpeakerUI(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_ACTIVE_START_TIME, mCallActiveStartTime);
        outState.putBoolean(EXTRA_IS_MUTE, isCallMute);
        outState.putBoolean(EXTRA_IS_PHONE_SPEAKER, isPhoneSpeaker);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCallActiveStartTime = savedInstanceState.getLong(EXTRA_ACTIVE_START_TIME);
        isCallMute = savedInstanceState.getBoolean(EXTRA_IS_MUTE);
        isPhoneSpeaker = savedInstanceState.getBoolean(EXTRA_IS_PHONE_SPEAKER);
    }

    @Override
    protected void onDestroy() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        mHandler.removeCallbacksAndMessages(null);
        mAVSManager.unregisterOnSipUserAgentStateChangedListener(this);
        super.onDestroy();
        AVSLog.i("VoipCallActivity onDestroy");
    }

    @Subscribe
    public void onCallMuteChanged(CallMuteChangedEvent event) {
        // Mute and speaker changes are shown only during an active call, and repeated values are
        // ignored.
        if (mAVSManager.getSipUserAgentState() != SipUserAgentState.ACTIVE) {
            return;
        }
        if (isCallMute == event.isMute) {
            return;
        }
        handleMuteUI(event.isMute);
    }

    @Subscribe
    public void onCallSpeakerChanged(CallSpeakerChangedEvent event) {
        if (mAVSManager.getSipUserAgentState() != SipUserAgentState.ACTIVE) {
            return;
        }
        if (isPhoneSpeaker == event.isPhoneSpeakerOut) {
            return;
        }
        handleSpeakerUI(event.isPhoneSpeakerOut);
    }

    @Override
    public void onStateChanged(String userId,
                               SipUserAgentState oldState, SipUserAgentState newState) {
        // Any of these states means no call is in progress, so the screen closes; finish may be
        // called more than once.
        if (newState == SipUserAgentState.IDLE
            || newState == SipUserAgentState.STOPPING
            || newState == SipUserAgentState.UNREGISTERED) {
            finish();
        }

        if (newState == SipUserAgentState.ACTIVE) {
            // From here on the hardware volume keys adjust the call stream instead of the default
            // one.
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        }
    }

    private void handleCallState(Intent intent) {
        // The UI follows the agent's current state rather than anything in the intent; any state
        // not listed closes the activity.
        switch (mAVSManager.getSipUserAgentState()) {
            case INBOUND_RINGING:
                mContactTip.setText(R.string.comms_calling);
                mAnswerButton.setVisibility(View.VISIBLE);
                mDeclineButton.setVisibility(View.VISIBLE);
                mEndButton.setVisibility(View.INVISIBLE);
                mMuteButton.setVisibility(View.INVISIBLE);
                mSpeakerButton.setVisibility(View.INVISIBLE);
                break;
            case TRYING:
            case OUTBOUND_LOCAL_RINGING:
            case OUTBOUND_PROVIDER_RINGING:
                mContactTip.setText(R.string.comms_dialing);
                mAnswerButton.setVisibility(View.INVISIBLE);
                mDeclineButton.setVisibility(View.INVISIBLE);
                mEndButton.setVisibility(View.VISIBLE);
                mMuteButton.setVisibility(View.INVISIBLE);
                mSpeakerButton.setVisibility(View.INVISIBLE);
                break;
            case ACTIVE:
                // Keeps the start time passed in or restored so the timer continues after
                // recreation; with none, counting starts now.
                mCallActiveStartTime = intent.getLongExtra(
                    EXTRA_ACTIVE_START_TIME, SystemClock.elapsedRealtime());
                mAnswerButton.setVisibility(View.INVISIBLE);
                mDeclineButton.setVisibility(View.INVISIBLE);
                mEndButton.setVisibility(View.VISIBLE);
                mMuteButton.setVisibility(View.VISIBLE);
                mSpeakerButton.setVisibility(View.VISIBLE);
                updateDurationTimeUI();
                break;
            default:
                finish();
                break;
        }
    }

    private void handleContactName(Intent intent) {
        mContactName.setText(intent.getStringExtra(EXTRA_DISPLAY_NAME));
    }

    private void handleMuteUI(Intent intent) {
        handleMuteUI(intent.getBooleanExtra(EXTRA_IS_MUTE, false));
    }

    private void handleMuteUI(boolean isMute) {
        isCallMute = isMute;
        setTextViewDrawable(mMuteButton, isCallMute ? R.drawable.unmute : R.drawable.mute);
    }

    private void handleSpeakerUI(Intent intent) {
        handleSpeakerUI(intent.getBooleanExtra(EXTRA_IS_PHONE_SPEAKER, false));
    }

    private void handleSpeakerUI(boolean isSpeaker) {
        isPhoneSpeaker = isSpeaker;
        setTextViewDrawable(mSpeakerButton, isPhoneSpeaker ? R.drawable.ear_speaker : R.drawable.car_speaker);
    }

    /**
     * Zero marks an unset start time. This and updateDurationTimeUI reschedule each other every
     * second until onDestroy removes the callbacks.
     */
    private void startCallDurationTimer() {
        if (mCallActiveStartTime == 0) {
            mCallActiveStartTime = SystemClock.elapsedRealtime();
        }
        mHandler.postDelayed(this::updateDurationTimeUI, CALL_ACTIVE_DURAtION_UPDATE_INTERVAL_TIME);
    }

    private void updateDurationTimeUI() {
        mContactTip.setText(getFormattedDurationTime());
        startCallDurationTimer();
    }

    private String getFormattedDurationTime() {
        // Capped at one day so the hour field stays at most two digits, which fits the capacity of
        // 8 ("hh:mm:ss").
        long activeDurationTime = Math.min(
            SystemClock.elapsedRealtime() - mCallActiveStartTime, DateUtils.DAY_IN_MILLIS);
        int hour = (int) (activeDurationTime / DateUtils.HOUR_IN_MILLIS);
        int min = (int) ((activeDurationTime % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
        int sec = (int) (((activeDurationTime % DateUtils.HOUR_IN_MILLIS)
            % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);
        int capacity = 8;
        StringBuilder formattedTime = new StringBuilder(capacity);

        // Hours appear only once non-zero: 75 seconds gives "01:15", 3,725 seconds gives
        // "01:02:05".
        if (hour > 0) {
            if (hour <= 9) {
                formattedTime.append("0");
            }
            formattedTime.append(hour).append(":");
        }
        if (min <= 9) {
            formattedTime.append("0");
        }
        formattedTime.append(min).append(":");
        if (sec <= 9) {
            formattedTime.append("0");
        }
        formattedTime.append(sec);

        return formattedTime.toString();
    }

    private void setTextViewDrawable(TextView textView, int drawableId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(drawableId), null, null);
    }
}
