package com.nortetia.roav.charger.viva.interaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.bluetooth.CommandSPPService;
import com.nortetia.roav.charger.viva.bluetooth.CommandStringReceiver;
import com.nortetia.roav.charger.viva.interaction.event.PlaySilenceHeartbeatSoundEvent;
import com.nortetia.roav.charger.viva.interaction.event.PlayWakeupSoundEvent;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @desc 播放唤醒音和识别音
 */
public class SoundTipInteractionInstaller extends CommandSPPCommunicationInstaller {

    private SoundPool mSoundPool;
    private ExecutorService mThreadExecutors;
    private Context mContext;

    private int mWakeSound;
    private boolean mWakeSoundLoaded;
    private int mEndpointing;
    private boolean mEndpointingLoaded;
    private int mMicOnToOffSound;
    private boolean mMicOnToOffSoundLoaded;
    private int mMicOffToOnSound;
    private boolean mMicOffToOnSoundLoaded;
    private int mSilenceHeartbeatSound;
    private boolean mSilenceHeartbeatSoundLoaded;

    private RecognizeStateWatcher mRecognizeStateWatcher;

    public SoundTipInteractionInstaller(Context context) {
        super(context);
        mContext = context;

        // Plays the endpointing sound when the recognizer state becomes 2, once that sample has
        // loaded.
        mRecognizeStateWatcher = new RecognizeStateWatcher() {
            @Override
            protected void handleState(int old, int now) {
                if (mEndpointingLoaded) {
                    if (now == 2) {
                        playSound(mEndpointing);
                    }
                }
            }
        };
    }

    @Override
    public void install() {
        super.install();

        // One stream at most, so a new sound stops any sound still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Each flag is set only after its own sample loads successfully; until then play requests
        // for that sound are dropped. A failed load leaves the flag false for the rest of the
        // session.
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status == 0) {
                if (sampleId == mWakeSound) {
                    mWakeSoundLoaded = true;
                }
                if (sampleId == mEndpointing) {
                    mEndpointingLoaded = true;
                }
                if (sampleId == mMicOnToOffSound) {
                    mMicOnToOffSoundLoaded = true;
                }
                if (sampleId == mMicOffToOnSound) {
                    mMicOffToOnSoundLoaded = true;
                }
                if (sampleId == mSilenceHeartbeatSound) {
                    mSilenceHeartbeatSoundLoaded = true;
                }
            } else {
                AVSLog.e("load sound failed, sample " + sampleId + " status " + status);
            }
        });
        // Loading is asynchronous; sample ids are assigned here, before the load-complete callback
        // can match them.
        mWakeSound = mSoundPool.load(mContext, R.raw.manual_med_ui_wakesound, 1);
        mEndpointing = mSoundPool.load(mContext, R.raw.manual_med_ui_endpointing, 1);
        mMicOnToOffSound = mSoundPool.load(mContext, R.raw.manual_med_state_privacy_mode_on_to_off, 1);
        mMicOffToOnSound = mSoundPool.load(mContext, R.raw.manual_med_state_privacy_mode_off_to_on, 1);
        mSilenceHeartbeatSound = mSoundPool.load(mContext, R.raw.manual_silence_500ms, 1);
        // Single thread, so requested sounds play in order off the caller's thread.
        mThreadExecutors = Executors.newFixedThreadPool(1);

        mRecognizeStateWatcher.watch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();

        // Releasing the pool before shutting down the executor means a task still queued may call
        // play on a released pool.
        mSoundPool.release();
        mThreadExecutors.shutdown();

        mRecognizeStateWatcher.unwatch();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onServiceConnected(CommandSPPService service) {
        super.onServiceConnected(service);
        // The mic receiver is tied to the service connection, so it is added and removed together
        // with it.
        receive(mMicStateReceiver);
    }

    @Override
    protected void onServiceDisconnected(CommandSPPService service) {
        super.onServiceDisconnected(service);
        unreceive(mMicStateReceiver);
    }

    private CommandStringReceiver mMicStateReceiver = new CommandStringReceiver() {
        @Override
        public void onReceive(String command, BluetoothDevice sender) {
            if (mMicOnToOffSoundLoaded) {
                // "device:mic:off" plays the on-to-off privacy sound; the return stops the second
                // check from running.
                if ("device:mic:off".equals(command)) {
                    playSound(mMicOnToOffSound);
                    return;
                }
            }
            if (mMicOffToOnSoundLoaded) {
                if ("device:mic:on".equals(command)) {
                    playSound(mMicOffToOnSound);
                }
            }
        }
    };

    private void playSound(int sound) {
        // A null executor means install has not run yet, so the request is dropped.
        if (mThreadExecutors != null) {
            mThreadExecutors.submit(() -> mSoundPool.play(sound, 1, 1, 1, 0, 1));
        }
    }

    @Subscribe
    public void wakeup(PlayWakeupSoundEvent event) {
        if (mWakeSoundLoaded &&
                SPHelper.get(mContext, "f4-app").getBoolean("settings_wakeup_sounds", true)) {
            playSound(mWakeSound);
        }
    }

    @Subscribe
    public void wakeup(PlaySilenceHeartbeatSoundEvent event) {
        // Plays a 500 ms silent clip; the sound played is silent.
        if (mSilenceHeartbeatSoundLoaded) {
            playSound(mSilenceHeartbeatSound);
            AVSLog.i("heartbeat sound played!");
        }
    }
}
