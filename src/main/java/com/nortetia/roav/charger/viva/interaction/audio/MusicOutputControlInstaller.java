package com.nortetia.roav.charger.viva.interaction.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.audioplayer.PlayDirective;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.avs.AVSBlackList;
import com.nortetia.roav.charger.viva.interaction.InteractionInstaller;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.system.AudioOutputManager;
import com.nortetia.roav.utils.system.AudioUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stops music when audio would come out of the phone speaker, either because the output was
 * unplugged or because of a periodic check during playback.
 */
public class MusicOutputControlInstaller implements InteractionInstaller {

    private static final int CHECK_OUTPUT_INTERVAL = 5 * 1000;

    private AVSManager mAVSManager;
    private Context mContext;
    private AudioOutputManager mAudioOutputManager;

    private long mLastCheckOutputTime;

    private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                AVSLog.i("audio output lost, stop music!");
                finishMusic();
            }
        }
    };

    private AVSPlayerCallback mMusicPlayerCallback = new AVSPlayerCallback() {
        @Override
        public void onPlayStart(String url, Object tag) {
            // Starting or resuming resets the check timer, so the first speaker check happens 5 s
            // after playback begins.
            mLastCheckOutputTime = System.currentTimeMillis();
        }

        @Override
        public void onPlayResume(String url, Object tag) {
            mLastCheckOutputTime = System.currentTimeMillis();
        }

        @Override
        public void onPlay(String url, long totalDuration, long currentDuration, int bufferPercentage, Object tag) {
            // The tag is passed to AVSBlackList.isMusic, so untagged streams are never checked.
            if (tag == null || !(tag instanceof String)) {
                return;
            }

            long now = System.currentTimeMillis();
            if (now - mLastCheckOutputTime >= CHECK_OUTPUT_INTERVAL) {
                mLastCheckOutputTime = now;

                if (AVSBlackList.isMusic(tag.toString()) && mAudioOutputManager.isSpeakerOutput()) {
                    AVSLog.i("audio output lost, stop music!");
                    finishMusic();
                }
            }
        }
    };

    public MusicOutputControlInstaller(Context context) {
        mContext = context;
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // ACTION_AUDIO_BECOMING_NOISY fires when a headset or similar output is removed, just
        // before the audio would move to the speaker.
        mContext.registerReceiver(mHeadsetPlugReceiver, intentFilter);

        mAVSManager.registerMusicPlayerListener(mMusicPlayerCallback);

        // The output manager is assigned here rather than in the constructor. The callbacks and
        // subscribers that use it are registered before this line, so one fired in that window
        // would find it null.
        mAudioOutputManager = AudioUtils.getOutputManager(mContext);

        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        mContext.unregisterReceiver(mHeadsetPlugReceiver);
        mAVSManager.unregisterMusicPlayerListener(mMusicPlayerCallback);

        EventBus.getDefault().unregister(this);
    }

    /**
     * The high priority makes this handler run before normal subscribers, and POSTING mode runs it
     * on the poster's thread. Both are needed so cancelEventDelivery can stop the directive before
     * a player handles it.
     */
    @Subscribe(priority = Integer.MAX_VALUE / 2, threadMode = ThreadMode.POSTING)
    public void play(PlayDirective playDirective) {
        if (AVSBlackList.isMusic(playDirective) && mAudioOutputManager.isSpeakerOutput()) {
            EventBus.getDefault().cancelEventDelivery(playDirective);

            AVSLog.i("audio output lost, music is not allowed!");
            PlayItem item = PlayItem.buildFromRaw(R.raw.others_to_play_music_please_connect_your_phone_with_car_stereo);
            mAVSManager.playSpeech(item);
        }
    }

    @Subscribe
    public void play(FinishMusicEvent finishMusicEvent) {
        finishMusic();
    }

    private void finishMusic() {
        // The queue is cleared first so that interrupting the current item cannot move on to a
        // queued one.
        mAVSManager.clearMusicQueue();
        mAVSManager.interruptMusic();
    }
}
