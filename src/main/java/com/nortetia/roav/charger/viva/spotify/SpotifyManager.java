package com.nortetia.roav.charger.viva.spotify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.spotify.event.SpotifyControlEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * sportify状态管理器
 */

public class SpotifyManager {

    public static final String TAG = "SpotifyManager:";
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    /**
     * sportify 所处的状态
     */
    public static final int STATE_UNKNOW = -1;
    public static final int STATE_ERROR = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_NULL = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_ERROR_TOKEN = 5;

    /**
     * sportify 当前的播放状态 默认为未知
     */
    private int mState = STATE_UNKNOW;
    private long mActions = 0;
    private String mMusicTitle = "";
    private String mArtist = "";

    private Context mContext;

    /**
     * 是否需要恢复spotify播放
     */
    private boolean mIsNeedResumeSpotify;

    private static SpotifyManager mInstance;

    /**
     * Double-checked lazy init without volatile; the instance is always bound to the application
     * context, never an activity.
     */
    public static SpotifyManager getInstance() {
        if (mInstance == null) {
            synchronized (SpotifyManager.class) {
                if (mInstance == null) {
                    mInstance = new SpotifyManager(VivaApplication.getInstance());
                }
            }
        }
        return mInstance;
    }

    private SpotifyManager(Context context) {
        mContext = context;
    }


    public void setMusicTitle(String title) {
        mMusicTitle = title;
    }

    public String getMusicTitle() {
        return mMusicTitle;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public String getArtist() {
        return mArtist;
    }

    public void setSpotifyState(int state) {
        NuanceLog.d(TAG + "setSpotifyState = " + state);
        // Any state other than STATE_PLAYING, including unknown or error, tells NuanceManager that
        // nothing is playing.
        mState = state;
        if (state == STATE_PLAYING) {
            NuanceManager.getInstance().setIsPlaying(true);
        } else {
            NuanceManager.getInstance().setIsPlaying(false);
        }
    }

    public void setActions(long actions) {
        NuanceLog.d(TAG + "setActions = " + actions);
        mActions = actions;
        // The capability logs run after the assignment so they reflect the new mask.
        NuanceLog.d(TAG + "canPlay " + canPlay());
        NuanceLog.d(TAG + "canNext " + canNext());
        NuanceLog.d(TAG + "canPre " + canPre());
        NuanceLog.d(TAG + "canPause " + canPause());
        NuanceLog.d(TAG + "canPauseOrPlay " + canPauseOrPlay());
    }

    /**
     * Each can* check tests one PlaybackState action bit in the mask from setActions; a mask of 0
     * makes all of them false.
     */
    public boolean canPlay() {
        return (mActions & PlaybackState.ACTION_PLAY) != 0;
    }

    public boolean canNext() {
        return (mActions & PlaybackState.ACTION_SKIP_TO_NEXT) != 0;
    }

    public boolean canPre() {
        return (mActions & PlaybackState.ACTION_SKIP_TO_PREVIOUS) != 0;
    }

    public boolean canPause() {
        return (mActions & PlaybackState.ACTION_PAUSE) != 0;
    }

    public boolean canPauseOrPlay() {
        return (mActions & PlaybackState.ACTION_PLAY_PAUSE) != 0;
    }


    public int getSpotifyState() {
        return mState;
    }

    /**
     * 播放
     */
    public void playSpotify() {
        NuanceLog.d(TAG + "playSpotify");
        // Control requests are only posted on the default EventBus; whoever subscribes to
        // SpotifyControlEvent reads the numeric action code, so these numbers must stay in step
        // with that subscriber.
        EventBus.getDefault().post(new SpotifyControlEvent(102));
    }

    /**
     * 暂停
     */
    public void pauseSpotify() {
        NuanceLog.d(TAG + "pauseSpotify");
        EventBus.getDefault().post(new SpotifyControlEvent(103));
    }

    /**
     * 上一首
     */
    public void preSpotify() {
        NuanceLog.d(TAG + "preSpotify");
        EventBus.getDefault().post(new SpotifyControlEvent(104));
    }

    /**
     * 下一首
     */
    public void nextSpotify() {
        NuanceLog.d(TAG + "nextSpotify");
        EventBus.getDefault().post(new SpotifyControlEvent(105));
    }

    /**
     * 连接spotify
     */
    public void connect() {
        NuanceLog.d(TAG + "connect");
        EventBus.getDefault().post(new SpotifyControlEvent(106));
    }

    /**
     * 断开spotify
     */
    public void disconnect() {
        NuanceLog.d(TAG + "disconnect");
        EventBus.getDefault().post(new SpotifyControlEvent(107));
    }

    public void stopSpotifyControl() {
        NuanceLog.d(TAG + "stopSpotifyControl");
        // Code 101 is the stop request; startSpotifyControl does not post an event but runs
        // SpotifyControlInstaller directly.
        EventBus.getDefault().post(new SpotifyControlEvent(101));
    }

    public void startSpotifyControl() {
        new SpotifyControlInstaller(mContext).install();
    }

    /**
     * 需要通知的权限
     */
    public boolean isNotificationServiceEnabled() {
        String pkgNmae = mContext.getPackageName();
        // The secure setting holds colon-separated flattened component names; null or empty means
        // no listener is enabled.
        final String flat = Settings.Secure.getString(mContext.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] name = flat.split(":");
            for (int i = 0; i < name.length; i++) {
                // Entries that do not parse are skipped rather than failing the whole check.
                final ComponentName cn = ComponentName.unflattenFromString(name[i]);
                if (cn != null) {
                    // Matches on package only, so any listener component from this app counts as
                    // enabled.
                    if (TextUtils.equals(pkgNmae, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void startNotificationActivity() {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // NEW_TASK is required because mContext is not an activity context here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }


    public boolean isInstallSpotify() {
        String packageName = "com.spotify.music";
        return isAvilible(mContext, packageName);
    }

    //判断是否安装目标应用
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // Package names are compared case-insensitively against every installed package.
        for (int i = 0; i < packageInfos.size(); i++) {
            String name = packageInfos.get(i).packageName;
            if (name.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void saveIsNeedResumeSpotify(boolean needResumeSpotify) {
        NuanceLog.i("SpotifyManager:" + "saveIsNeedResumeSpotify " + needResumeSpotify);
        mIsNeedResumeSpotify = needResumeSpotify;
        // The flag is kept both here and in NuanceManager; callers should go through this setter
        // so the two stay equal.
        NuanceManager.getInstance().setIsNeedResumeSpotify(needResumeSpotify);
    }

    public boolean isNeedResumeSpotify() {
        return this.mIsNeedResumeSpotify;
    }

}
