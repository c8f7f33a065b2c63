package com.nortetia.roav.avs.controller;

import android.content.Context;

import com.nortetia.roav.avs.GlobalConfig;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.IndicatorState;
import com.nortetia.roav.avs.data.Notification;
import com.nortetia.roav.avs.data.NotificationType;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSNotificationPlayerService;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.storage.SPHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues notifications, plays the alert sound for voice ones, and keeps the indicator flags in
 * storage and in AVSContext. PERSIST entries at the head of the queue are delivered at once; a
 * voice entry stays at the head until its playback stops.
 */
public final class AVSNotificationManager {
    private PlayItem mDefaultPlayItem;
    private AVSNotificationPlayerService mPlayerService;
    private SPHelper mSPHelper;

    private AVSPlayerListener mAudioPlayerListener = new AVSPlayerCallback() {
        @Override
        public void onPlayPrepare(String track, long offset, Object token) {
            tryPollNotification();
        }

        @Override
        public void onPlayStart(String track, Object token) {
            // The entry at the head is the one whose sound is now playing; it stays queued until
            // onPlayStop.
            mCurrentNotification = getFirstVoiceNotification();
            if (mCurrentNotification != null) {
                CollectionUtils.forEach(mListeners, listener -> listener.onReceive(mCurrentNotification.type));
            }
        }

        @Override
        public void onPlayStop(String track, boolean playFinished, boolean byUser, Object token) {
            // Stop removes the head (the voice entry that just played), then flushes any PERSIST
            // entries behind it.
            mCurrentNotification = null;
            pollVoiceNotification();
        }
    };

    private List<AVSNotificationListener> mListeners = new ArrayList<>();
    private ArrayDeque<Notification> mNotificationQueue = new ArrayDeque<>();
    private Notification mCurrentNotification;

    /**
     * Must run before enqueue or stopAndClear, which use the player and storage without null
     * checks.
     */
    public void init(Context context, PlayItem alertPlayItem) {
        mDefaultPlayItem = alertPlayItem;
        mPlayerService = new AVSNotificationPlayerService(context);
        mPlayerService.setAVSPlayerListener(mAudioPlayerListener);
        mSPHelper = GlobalConfig.getSPHelper(context);
        updateIndicatorState();
    }

    public void registerNotificationListener(AVSNotificationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterNotificationListener(AVSNotificationListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * The stored flags are committed before updateIndicatorState so the state it reads already
     * holds this notification.
     */
    public void enqueue(Notification notification) {
        mSPHelper.putBoolean("isIndicatorEnabled", true);
        if (notification.type == NotificationType.PERSIST
                || notification.type == NotificationType.VOICE_WITH_PERSIST) {
            mSPHelper.putBoolean("isVisualIndicatorPersisted", true);
        }
        mSPHelper.commit();

        updateIndicatorState();
        // A voice notification for the asset that is already playing is turned into a plain
        // PERSIST entry, so listeners are told but the sound does not play twice.
        if (mCurrentNotification != null
                && notification.type != NotificationType.PERSIST
                && mCurrentNotification.asset.assetId.equals(notification.asset.assetId)) {
            notification.type = NotificationType.PERSIST;
            notification.asset = null;
        }
        // Added before play() so that the player callbacks find this entry in the queue.
        mNotificationQueue.add(notification);
        tryPollNotification();

        if (notification.type == NotificationType.VOICE
                || notification.type == NotificationType.VOICE_WITH_PERSIST) {
            play();
        }
    }

    private void play() {
        if (mDefaultPlayItem != null) {
            AVSLog.i("notification play");
            mPlayerService.play(mDefaultPlayItem);
        }
    }

    /**
     * The player is stopped first, so its stop callback polls an empty queue; the listeners then
     * get onClear after the flags are reset.
     */
    public void stopAndClear() {
        mPlayerService.clear();
        mPlayerService.stop(false);
        mNotificationQueue.clear();
        mCurrentNotification = null;
        mSPHelper.putBoolean("isIndicatorEnabled", false);
        mSPHelper.putBoolean("isVisualIndicatorPersisted", false);
        mSPHelper.commit();
        updateIndicatorState();
        CollectionUtils.forEach(mListeners, AVSNotificationListener::onClear);
    }

    /**
     * Returns null before init, and that null is also passed to AVSContext.
     */
    public IndicatorState getIndicatorState() {
        if (mSPHelper == null) {
            return null;
        }
        return new IndicatorState(mSPHelper.getBoolean("isIndicatorEnabled"),
                mSPHelper.getBoolean("isVisualIndicatorPersisted"));
    }

    private void updateIndicatorState() {
        AVSContext.setIndicatorState(getIndicatorState());
    }

    /**
     * Delivers every PERSIST entry at the head of the queue, one after another, and stops at the
     * first voice entry.
     */
    private void tryPollNotification() {
        if (mNotificationQueue.isEmpty()) {
            return;
        }
        if (mNotificationQueue.getFirst().type == NotificationType.PERSIST) {
            mCurrentNotification = mNotificationQueue.poll();
            // The lambda needs an effectively final copy of the field.
            final Notification tmp = mCurrentNotification;
            CollectionUtils.forEach(mListeners, listener -> listener.onReceive(tmp.type));
            mCurrentNotification = null;
            tryPollNotification();
        }
    }

    /**
     * Removes the head without checking its type; this relies on the head being the voice entry
     * that just finished.
     */
    private void pollVoiceNotification() {
        mNotificationQueue.poll();
        tryPollNotification();
    }

    /**
     * Returns null when the queue is empty or when its head is PERSIST.
     */
    private Notification getFirstVoiceNotification() {
        if (mNotificationQueue.isEmpty()) {
            return null;
        }
        final Notification notification = mNotificationQueue.getFirst();
        if (notification.type == NotificationType.PERSIST) {
            return null;
        }
        return notification;
    }
}
