package com.nortetia.roav.avs.functions;

import android.os.SystemClock;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelState;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AudioActivityState;

/**
 * Tracks when each audio channel was last active and publishes the result into AVSContext.
 */
public class AudioActivityFunction implements Function<AudioActivityState>, OnChannelStateChangedListener {

    private AVSManager mAVSManager;

    /**
     * Zero means the channel never changed state; such channels are left out of the reported
     * state.
     */
    private long mDialogChannelLastActiveTime;
    private long mAlertChannelLastActiveTime;
    private long mMusicChannelLastActiveTime;
    private long mSipAgentChannelLastActiveTime;

    public AudioActivityFunction() {
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        mAVSManager.registerChannelStateChangedListener(this);
    }

    @Override
    public void uninstall() {
        mAVSManager.unregisterChannelStateChangedListener(this);
    }

    @Override
    public void call(AudioActivityState payload) {
        AVSContext.setAudioActivityState(payload);
    }


    @Override
    public void onStateChanged(Channel channel, ChannelState oldState, ChannelState newState) {

        switch (channel) {
            case DIALOG:
                if (newState == ChannelState.ACTIVE) {
                    // Long.MAX_VALUE marks the channel as active now, not a real timestamp.
                    mDialogChannelLastActiveTime = Long.MAX_VALUE;
                } else {
                    // Any non-active state records elapsed time since boot as the end of activity.
                    mDialogChannelLastActiveTime = SystemClock.elapsedRealtime();
                }
                break;
            case ALERT:
                if (newState == ChannelState.ACTIVE) {
                    mAlertChannelLastActiveTime = Long.MAX_VALUE;
                } else {
                    mAlertChannelLastActiveTime = SystemClock.elapsedRealtime();
                }
                break;
            case COMMUNICATIONS:
                if (newState == ChannelState.ACTIVE) {
                    mSipAgentChannelLastActiveTime = Long.MAX_VALUE;
                } else {
                    mSipAgentChannelLastActiveTime = SystemClock.elapsedRealtime();
                }
                break;
            case CONTENT:
                if (newState == ChannelState.ACTIVE) {
                    mMusicChannelLastActiveTime = Long.MAX_VALUE;
                } else {
                    mMusicChannelLastActiveTime = SystemClock.elapsedRealtime();
                }
                break;
        }
        // Every channel change republishes all four activities, not just the changed one.
        notifyState();
    }

    private void notifyState() {

        // Each channel maps to its AVS interface name, e.g. DIALOG to SpeechSynthesizer.
        AudioActivityState.AudioActivity dialogActivity =
                mDialogChannelLastActiveTime == 0 ? null : new AudioActivityState.AudioActivity(
                        "SpeechSynthesizer",
                        mDialogChannelLastActiveTime);

        AudioActivityState.AudioActivity alertActivity =
                mAlertChannelLastActiveTime == 0 ? null : new AudioActivityState.AudioActivity(
                        "Alerts",
                        mAlertChannelLastActiveTime);

        AudioActivityState.AudioActivity contentActivity =
                mMusicChannelLastActiveTime == 0 ? null : new AudioActivityState.AudioActivity(
                        "AudioPlayer",
                        mMusicChannelLastActiveTime);

        AudioActivityState.AudioActivity sipAgentActivity =
                mSipAgentChannelLastActiveTime == 0 ? null : new AudioActivityState.AudioActivity(
                        "SipUserAgent",
                        mSipAgentChannelLastActiveTime);

        call(new AudioActivityState(dialogActivity, alertActivity, contentActivity, sipAgentActivity));
    }
}
