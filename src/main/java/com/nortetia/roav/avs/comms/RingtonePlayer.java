package com.nortetia.roav.avs.comms;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.SimpleAVSPlayerService;
import com.nortetia.roav.player.PlayItem;

/**
 * Plays streamed ringtones through the base player and short call cues through a one-stream
 * SoundPool, both on STREAM_MUSIC.
 */
final class RingtonePlayer extends SimpleAVSPlayerService {
    private static final float MUTED_VOLUME = 0.0f;
    private static final float ATTENUATED_VOLUME = 0.2f;
    private static final float FULL_VOLUME = 1.0f;

    private SoundPool mSoundPool;

    private int mConnectedSound;
    private boolean mConnectedSoundLoaded;

    private int mDisconnectedSound;
    private boolean mDisconnectedSoundLoaded;

    private int mDropInConnectedSound;
    private boolean mDropInConnectedSoundLoaded;

    RingtonePlayer(Context context) {
        super(context, AudioManager.STREAM_MUSIC);

        // Only one stream plays at a time, so a new cue cuts off any cue still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // The listener is set before the load calls so no completion event is missed. Loading runs
        // in the background, and a cue asked for before its load completes is silently skipped.
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (sampleId == mConnectedSound) {
                mConnectedSoundLoaded = true;
            }

            if (sampleId == mDisconnectedSound) {
                mDisconnectedSoundLoaded = true;
            }

            if (sampleId == mDropInConnectedSound) {
                mDropInConnectedSoundLoaded = true;
            }
        });

        mConnectedSound = mSoundPool.load(context, com.nortetia.roav.avs.R.raw.comm_call_connected, 1);
        mDisconnectedSound = mSoundPool.load(context, com.nortetia.roav.avs.R.raw.comm_call_disconnected, 1);
        mDropInConnectedSound = mSoundPool.load(context, com.nortetia.roav.avs.R.raw.comm_drop_in_connected, 1);
    }

    /**
     * With waitForPrepare set, the item is also played again once the player is prepared, and the
     * listener is removed when the queue clears.
     */
    void play(PlayItem item, boolean waitForPrepare) {
        if (waitForPrepare) {
            setAVSPlayerListener(new AVSPlayerCallback() {
                @Override
                public void onPlayPrepare(String type, long quality, Object extra) {
                    RingtonePlayer.this.play(item);
                }

                @Override
                public void onPlayQueueClear() {
                    RingtonePlayer.this.setAVSPlayerListener(null);
                }
            });
        }

        play(item);
    }

    void setMuted() {
        setVolume(MUTED_VOLUME);
    }

    void setAttenuated() {
        setVolume(ATTENUATED_VOLUME);
    }

    void setFull() {
        setVolume(FULL_VOLUME);
    }

    /**
     * Stops the ringtone first so the cue is not mixed with it.
     */
    void playConnectedSound() {
        stop(false);
        if (mConnectedSoundLoaded) {
            mSoundPool.play(mConnectedSound, 1f, 1f, 1, 0, 1f);
        }
    }

    void playDisconnectedSound() {
        stop(false);
        if (mDisconnectedSoundLoaded) {
            mSoundPool.play(mDisconnectedSound, 1f, 1f, 1, 0, 1f);
        }
    }

    void playDropInConnectedSound() {
        stop(false);
        if (mDropInConnectedSoundLoaded) {
            mSoundPool.play(mDropInConnectedSound, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * Clears the queue before stopping, so a stopped ringtone is not resumed.
     */
    @Override
    public void stop(boolean stopPlayer) {
        clear();
        super.stop(stopPlayer);
    }
}
