package com.nortetia.roav.avs.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.speaker.MuteChangedEvent;
import com.nortetia.roav.avs.api.speaker.VolumeChangedEvent;
import com.nortetia.roav.avs.comms.NativeCallState;
import com.nortetia.roav.avs.comms.SipUserAgentState;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.VolumeState;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.system.AudioUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single point for volume and mute. It applies them to the Android stream that fits the current
 * AVS state (alarm, call or music) and reports system changes back to AVS.
 */
public final class UnifyVolumeManager {
    private AVSManager mAVSManager;
    private AudioManager mAudioManager;
    private List<OnVolumeChangedListener> mListeners;

    private UnifyVolumeManager() {
        mAVSManager = AVSManager.getInstance();
        mListeners = new ArrayList<>();
    }

    public static UnifyVolumeManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 设置音量
     *
     * @param percent 音量大小，0~100
     */
    @SuppressWarnings("unused")
    public void setVolume(int percent) {
        int streamType = getStreamTypeByState();
        setVolumeByType(streamType, percent);
    }

    /**
     * 根据类型设置音量
     *
     * @param streamType 音频流类型
     * @param percent    音量大小，0~100
     */
    public void setVolumeByType(int streamType, int percent) {
        if (!ensureManager()) {
            return;
        }
        // On fixed-volume devices (API 26+), setting the volume is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAudioManager.isVolumeFixed()) {
            AVSLog.e("Set volume failed, can't operate at a fixed volume");
            return;
        }
        if (percent < 0 || percent > 100) {
            return;
        }
        // Converts a percentage to a stream index by rounding down; for example, 50% of a max of
        // 15 gives 7.
        int volume = percent * getStreamMaxVolume(streamType) / 100;
        if (volume == 0 && streamType == AudioManager.STREAM_VOICE_CALL) {
            AVSLog.e("Android system is forbidden to set call volume to 0 from non-system app.");
        }
        setStreamVolume(streamType, volume);
    }

    /**
     * 调节音量
     *
     * @param percent 音量变化百分比，-100~100
     */
    public void adjustVolume(int percent) {
        int streamType = getStreamTypeByState();
        adjustVolumeByType(streamType, percent);
    }

    /** 根据类型调节音量 */
    public void adjustVolumeByType(int streamType, int percent) {
        if (!ensureManager()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAudioManager.isVolumeFixed()) {
            AVSLog.e("Set volume failed, can't operate at a fixed volume");
            return;
        }
        if ((percent < -100) || (percent > 100)) {
            return;
        }
        int maxVolume = getStreamMaxVolume(streamType);
        int currentVolume = getStreamVolume(streamType);
        // For example, with a max of 15, 5% gives a step of 0. That case is still moved by one
        // index, so small adjustments are not lost.
        int step = maxVolume * percent / 100;
        int newVolume;
        if (step == 0) {
            newVolume = currentVolume;
            if (percent > 0) { // 上调
                newVolume++;
            }
            // The current index is never taken below 0 in the one-step case. A larger step can go
            // negative, which is passed on to AudioManager as it is.
            if ((percent < 0) && (newVolume > 0)) { // 下调
                newVolume--;
            }
        } else {
            newVolume = currentVolume + step;
        }
        setStreamVolume(streamType, newVolume);
    }

    /**
     * 设置静音
     *
     * @param mute true为静音 false为关闭静音
     */
    public void setMute(boolean mute) {
        if (!ensureManager()) {
            return;
        }
        int streamType = getStreamTypeByState();
        // setStreamMute is used below API 23; from API 23 on, ADJUST_MUTE and ADJUST_UNMUTE are
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mAudioManager.setStreamMute(streamType, mute);
        } else {
            mAudioManager.adjustStreamVolume(streamType, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * 当系统音量改变时同步更新相关数据
     *
     * @param volume     音量大小
     * @param streamType 音量调节的是哪种类型的音频流(闹钟、通话、音乐)
     */
    public void updateVolumeWhenSystemChanged(int volume, int streamType) {
        if (!ensureManager()) {
            return;
        }
        if (!mAVSManager.isOnline()) {
            return;
        }
        if (!mAVSManager.isAvailable()) {
            return;
        }
        // Changes on streams that AVS does not currently control are ignored.
        if (getStreamTypeByState() != streamType) {
            return;
        }
        int maxVolume = getStreamMaxVolume(streamType);
        // Rounds down; for example, index 7 of 15 gives 46%. This assumes maxVolume is not 0.
        final int percent = volume * 100 / maxVolume;
        final boolean mute;
        // isStreamMute needs API 23. This check uses >, so API 23 itself falls back to treating 0%
        // as muted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            mute = mAudioManager.isStreamMute(streamType);
        } else {
            mute = percent == 0;
        }
        AVSContext.setVolumeState(new VolumeState(percent, mute));
        mAVSManager.sendEventRequest(new VolumeChangedEvent(percent, mute));
        // The listeners are iterated over a copy, so a listener may unregister itself during the
        // callback.
        CollectionUtils.forEach(new ArrayList<>(mListeners), listener -> listener.onChanged(percent));
    }

    /**
     * 当静音状态改变时同步更新相关数据
     *
     * @param mute       是否静音
     * @param streamType 静音调节的是哪种类型的音频流(闹钟、通话、音乐)
     */
    public void updateMuteWhenSystemChanged(boolean mute, int streamType) {
        if (!ensureManager()) {
            return;
        }
        if (!mAVSManager.isOnline()) {
            return;
        }
        if (!mAVSManager.isAvailable()) {
            return;
        }
        if (getStreamTypeByState() != streamType) {
            return;
        }
        int maxVolume = getStreamMaxVolume(streamType);
        int currentVolume = getStreamVolume(streamType);
        int percent = currentVolume * 100 / maxVolume;
        mAVSManager.sendEventRequest(new MuteChangedEvent(percent, mute));
        AVSContext.setVolumeState(new VolumeState(percent, mute));
    }

    /**
     * 注册音量改变监听器
     *
     * @param listener 监听器
     */
    public void registerOnVolumeChangedListener(OnVolumeChangedListener listener) {
        // Duplicates are not filtered, so a listener registered twice is called twice.
        mListeners.add(listener);
    }

    /**
     * 注销音量改变监听器
     *
     * @param listener 监听器
     */
    public void unregisterOnVolumeChangedListener(OnVolumeChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The AudioManager is fetched lazily, because AVSManager may have no context yet; the public
     * methods do nothing until it does.
     */
    private boolean ensureManager() {
        if (mAudioManager == null) {
            Context context = AVSManager.getInstance().getContext();
            if (context != null) {
                mAudioManager = AudioUtils.getManager(context);
            }
        }
        return mAudioManager != null;
    }

    private int getStreamMaxVolume(int streamType) {
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    private void setStreamVolume(int streamType, int volume) {
        mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_VIBRATE);
    }

    private int getStreamVolume(int streamType) {
        return mAudioManager.getStreamVolume(streamType);
    }

    /**
     * 根据AVS状态选择调节哪种音频流
     *
     * @return 返回AudioManager里用于控制STREAM_ALARM、STREAM_VOICE_CALL或者STREAM_MUSIC的常量
     */
    private int getStreamTypeByState() {
        // An alert that is still sounding takes priority over an active call. Either a SIP call or
        // a native call selects the call stream.
        if (!mAVSManager.isAlertFinished()) {
            return AudioManager.STREAM_ALARM;
        } else {
            if (mAVSManager.getSipUserAgentState() == SipUserAgentState.ACTIVE
                    || mAVSManager.getNativeCallState() == NativeCallState.CALLSTATE_ACTIVE) {
                return AudioManager.STREAM_VOICE_CALL;
            }
            return AudioManager.STREAM_MUSIC;
        }
    }

    private static final class Holder {
        private static final UnifyVolumeManager INSTANCE = new UnifyVolumeManager();
    }
}
