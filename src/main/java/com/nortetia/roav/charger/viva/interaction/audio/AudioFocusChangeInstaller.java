package com.nortetia.roav.charger.viva.interaction.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelState;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;

/**
 * Maps AVS channel activity to Android audio focus: holds focus while some channel is active and
 * gives it up after a short delay once none is.
 */
public class AudioFocusChangeInstaller implements InteractionInstaller, OnChannelStateChangedListener {

    private Channel mActiveChannel;
    private Context mContext;
    private AudioFocusHandler mAudioFocusHandler;
    private AudioManager mAudioManager;
    private AVSManager mAVSManager;
    private VoiceSpeakManager mSpeakerManager;

    public AudioFocusChangeInstaller(Context context) {
        mContext = context;
        mAudioFocusHandler = new AudioFocusHandler();
        mAVSManager = AVSManager.getInstance();
        mSpeakerManager = VoiceSpeakManager.getInstance();
    }

    @Override
    public void install() {
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAVSManager.registerChannelStateChangedListener(this);
    }

    @Override
    public void uninstall() {
        mAVSManager.unregisterChannelStateChangedListener(this);
        mAudioFocusHandler.releaseFocus();
    }

    @Override
    public void onStateChanged(Channel channel, ChannelState prevState, ChannelState state) {
        // Only the channel last reported ACTIVE is tracked; a non-active state clears it only if
        // it is that same channel, so a late report from another channel leaves the active one in
        // place.
        if (state == ChannelState.ACTIVE) {
            mActiveChannel = channel;
        } else if (mActiveChannel == channel) {
            mActiveChannel = null;
        }
        if (mActiveChannel == null) {
            mAudioFocusHandler.releaseFocus();
        } else {
            // Dialog and notification take duck-able focus so other apps can keep playing quietly;
            // any other active channel asks for plain transient focus.
            boolean isDialog = mActiveChannel == Channel.DIALOG || mActiveChannel == Channel.NOTIFICATION;
            int type = isDialog ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            mAudioFocusHandler.acquireFocus(type);
        }
    }

    /**
     * Keeps the focus type currently held in mAudioFocusConfig, with 0 meaning none, and delays
     * releases on its own Handler.
     */
    private class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

        private static final int RELEASE_FOCUS_DELAY_TIME = 1000;
        private static final int AUDIO_FOCUS_NONE = 0;
        private static final float FULL_AUDIO_VOLUME = 1.0f;
        private static final float LOWER_AUDIO_VOLUME = 0.15f;
        private int mAudioFocusConfig = AUDIO_FOCUS_NONE;
        private Handler mHandler;

        AudioFocusHandler() {
            mHandler = new Handler();
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any focus change not listed here is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    AVSLog.i("audio focus loss transient!");
                    // Transient loss pauses music and alerts so they can resume on regain, but
                    // speech is finished rather than paused.
                    mAudioFocusConfig = AUDIO_FOCUS_NONE;
                    if (mAVSManager.isMusicPlaying()) {
                        AVSLog.i("audio focus loss transient: pause music!");
                        mAVSManager.pauseMusic();
                    }
                    if (mAVSManager.isAlertPlaying()) {
                        AVSLog.i("audio focus loss transient: pause alert!");
                        mAVSManager.pauseAlert();
                    }
                    if (!mAVSManager.isSpeechFinished()) {
                        AVSLog.i("audio focus loss transient: finish speech!");
                        mAVSManager.finishSpeech();
                    }
                    mSpeakerManager.stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    AVSLog.i("audio focus lose can duck!");
                    mAVSManager.setVolume(LOWER_AUDIO_VOLUME);
                    mSpeakerManager.setVolume(LOWER_AUDIO_VOLUME);
                    break;
                // Permanent loss clears the music queue and ends alerts and speech, since no
                // regain is expected.
                case AudioManager.AUDIOFOCUS_LOSS:
                    AVSLog.i("audio focus loss!");
                    mAudioFocusConfig = AUDIO_FOCUS_NONE;
                    if (!mAVSManager.isMusicFinished()) {
                        AVSLog.i("audio focus loss: finish music!");
                        mAVSManager.clearMusicQueue();
                        mAVSManager.interruptMusic();
                    }
                    if (!mAVSManager.isAlertFinished()) {
                        AVSLog.i("audio focus loss: finish alert!");
                        mAVSManager.finishAlert();
                    }
                    if (!mAVSManager.isSpeechFinished()) {
                        AVSLog.i("audio focus loss: finish speech!");
                        mAVSManager.finishSpeech();
                    }
                    mSpeakerManager.stop();
                    // A communications channel still needs output, so focus is asked for again
                    // right away, in the duck-able form.
                    if (mActiveChannel == Channel.COMMUNICATIONS) {
                        acquireFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    AVSLog.i("audio focus gain!");
                    mAudioFocusConfig = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
                    mAVSManager.setVolume(FULL_AUDIO_VOLUME);
                    mSpeakerManager.setVolume(FULL_AUDIO_VOLUME);
                    // With no active channel, regained focus only resumes paused alerts and music,
                    // then schedules its own release.
                    if (mActiveChannel == null) {
                        if (!mAVSManager.isAlertFinished()) {
                            AVSLog.i("audio focus gain: resume alert!");
                            mAVSManager.resumeAlert();
                        }
                        if (!mAVSManager.isMusicFinished()) {
                            AVSLog.i("audio focus gain: resume music!");
                            mAVSManager.resumeMusic();
                        }
                        releaseFocus();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    AVSLog.i("audio focus gain may duck!");
                    mAVSManager.setVolume(FULL_AUDIO_VOLUME);
                    mSpeakerManager.setVolume(FULL_AUDIO_VOLUME);
                    break;
            }
        }

        /**
         * Any pending delayed release is cancelled first so a quick acquire after a release keeps
         * the focus held.
         */
        private void acquireFocus(int type) {
            mHandler.removeCallbacksAndMessages(null);
            if (mAudioFocusConfig == type) {
                return;
            }
            // Transient focus already covers duck-able use, so a move from transient to duck-able
            // sends no new request.
            if ((mAudioFocusConfig == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    && (type == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                return;
            }
            // On a failed request the recorded focus type stays as it was, so the next call tries
            // again.
            if (mAudioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC, type) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocusConfig = type;
                if (type == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
                    AVSLog.i("acquire gain focus success");
                }
                if (type == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    AVSLog.i("acquire duck focus success");
                }
            } else {
                AVSLog.e("request focus failed, type: " + type);
            }
        }

        /**
         * Release is deferred by RELEASE_FOCUS_DELAY_TIME (1000 ms) so a channel that turns active
         * again within that time does not drop and regain focus.
         */
        private void releaseFocus() {
            mHandler.removeCallbacksAndMessages(null);
            if (mAudioFocusConfig == AUDIO_FOCUS_NONE) {
                return;
            }
            mHandler.postDelayed(mReleaseFocusTask, RELEASE_FOCUS_DELAY_TIME);
        }

        /**
         * Checks again when run: if a channel became active during the delay, focus is kept.
         */
        private Runnable mReleaseFocusTask = () -> {
            if (mAudioFocusConfig == AUDIO_FOCUS_NONE) {
                return;
            }
            if (mActiveChannel != null) {
                return;
            }
            mAudioManager.abandonAudioFocus(this);
            mAudioFocusConfig = AUDIO_FOCUS_NONE;
            // Volume goes back to full in case the last focus change left it ducked.
            mAVSManager.setVolume(FULL_AUDIO_VOLUME);
            mSpeakerManager.setVolume(FULL_AUDIO_VOLUME);
            AVSLog.i("release focus success");
        };
    }
}
