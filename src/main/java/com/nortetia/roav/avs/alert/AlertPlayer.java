package com.nortetia.roav.avs.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.R;
import com.nortetia.roav.avs.data.AlertAssetData;
import com.nortetia.roav.avs.data.AlertType;
import com.nortetia.roav.avs.data.Asset;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayItem;
import com.nortetia.roav.avs.player.AVSPlayerCallback;
import com.nortetia.roav.avs.util.GsonFactory;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.encode.MD5Utils;
import com.nortetia.roav.utils.file.IOUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 闹钟事件播放器
 */
final class AlertPlayer {
    private PlayHandler mPlayHandler;
    private AVSManager mAVSManager = AVSManager.getInstance();

    private int mAlarmShortSound;
    private boolean mAlarmShortSoundLoaded;

    private int mTimerShortSound;
    private boolean mTimerShortSoundLoaded;

    private SoundPool mSoundPool;

    AlertPlayer(Context context) {
        mPlayHandler = new PlayHandler();
        mAVSManager.registerAlertPlayerListener(mPlayHandler);

        // init system default assets
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously; the two short sounds are only marked playable here, and
        // any other loaded sample is a background asset that plays as soon as it finishes loading.
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (sampleId == mTimerShortSound) {
                mTimerShortSoundLoaded = true;
                return;
            }

            if (sampleId == mAlarmShortSound) {
                mAlarmShortSoundLoaded = true;
                return;
            }

            // sampleId是alarm,和timer声音资源之外的声音资源
            playSound(sampleId);
        });
        // Until these loads complete, playDefaultBackgroundSound plays nothing for the matching
        // type.
        mAlarmShortSound = mSoundPool.load(context, R.raw.med_system_alerts_melodic_01_short, 1);
        mTimerShortSound = mSoundPool.load(context, R.raw.med_system_alerts_melodic_02_short, 1);
    }

    /**
     * 播放AlertAsset
     *
     * @param type  闹钟类型
     * @param token 闹钟token
     */
    void play(AlertType type, String token) {
        // Only one alert plays at a time, so a running alert is finished before the new queue
        // starts.
        if (!mAVSManager.isAlertFinished()) {
            // stop current alert first
            mAVSManager.finishAlert();
        }

        // Cache files are keyed by the MD5 of the token or asset id, so any token maps to a fixed
        // file name.
        String alertAssetName = MD5Utils.computeMD5String(token);
        File alertAsset = new File(mAVSManager.getContext().getCacheDir(), "alert-" + alertAssetName);
        AlertAssetData assetData = null;
        if (alertAsset.exists()) {
            FileReader reader = null;
            try {
                reader = new FileReader(alertAsset);
                assetData = GsonFactory.getGson().fromJson(reader, AlertAssetData.class);
            } catch (IOException ioe) {
                AVSLog.e("read alert cache data failed : " + ioe.getMessage());
            } finally {
                IOUtils.closeQuietly(reader);
            }

            // Cached data with no assets is treated as absent, so the default melody is used.
            if (assetData != null && CollectionUtils.isEmpty(assetData.assets)) {
                assetData = null;
            }
        }

        // 如果有speech在播放,播放背景音乐
        if (mAVSManager.isSpeechPlaying()) {
            // 设置背景音
            if (assetData == null || TextUtils.isEmpty(assetData.backgroundAlertAsset)) {
                // While speech plays, only a short sound is played over it; REMINDER has no
                // default short sound and stays silent here.
                playDefaultBackgroundSound(type);
            } else {
                // 设置背景音乐
                Asset backgroundAsset = null;
                for (Asset asset : assetData.assets) {
                    if (assetData.backgroundAlertAsset.equals(asset.assetId)) {
                        backgroundAsset = asset;
                        break;
                    }
                }

                if (backgroundAsset != null && backgroundAsset.isValid()) {
                    File assetFile = new File(mAVSManager.getContext().getCacheDir(),
                            "asset-" + MD5Utils.computeMD5String(backgroundAsset.assetId));
                    if (assetFile.exists() && assetFile.length() > 0) {
                        // Playback starts in the load-complete listener, not here.
                        mSoundPool.load(assetFile.getPath(), 1);
                    } else {
                        AVSLog.e("no asset file founded, id: " + backgroundAsset.assetId);
                        playDefaultBackgroundSound(type);
                    }
                } else {
                    playDefaultBackgroundSound(type);
                }
            }
        }

        // 解析播放数据
        AssetPlayQueue queue = new AssetPlayQueue();
        if (assetData == null) {
            // Default melodies loop until stopped, capped by the one hour limit in PlayHandler.
            queue.loopCount = Integer.MAX_VALUE;
            queue.loopPauseInMilliSeconds = 0;
            queue.items = new ArrayList<>();

            if (type == AlertType.ALARM) {
                queue.items.add(PlayItem.buildFromRaw(R.raw.med_system_alerts_melodic_01));
            }

            if (type == AlertType.TIMER || type == AlertType.REMINDER) {
                queue.items.add(PlayItem.buildFromRaw(R.raw.med_system_alerts_melodic_02));
            }
        } else {
            // A loopCount of 0 means loop until stopped.
            queue.loopCount = assetData.loopCount == 0 ? Integer.MAX_VALUE : assetData.loopCount;
            queue.items = new ArrayList<>();
            queue.loopPauseInMilliSeconds = assetData.loopPauseInMilliSeconds;

            // parse assets
            for (Asset asset : assetData.assets) {
                File assetFile = new File(mAVSManager.getContext().getCacheDir(),
                        "asset-" + MD5Utils.computeMD5String(asset.assetId));
                if (assetFile.exists() && assetFile.length() > 0) {
                    // An asset whose file is missing or empty is replaced by the default melody,
                    // so the queue keeps one item per asset.
                    queue.items.add(new PlayItem("file:///" + assetFile.getPath(), 0L));
                } else {
                    if (type == AlertType.ALARM) {
                        queue.items.add(PlayItem.buildFromRaw(R.raw.med_system_alerts_melodic_01));
                    }

                    if (type == AlertType.TIMER || type == AlertType.REMINDER) {
                        queue.items.add(PlayItem.buildFromRaw(R.raw.med_system_alerts_melodic_02));
                    }
                }
            }
        }

        // An unknown type with no asset data gives an empty queue and nothing is played.
        if (CollectionUtils.isEmpty(queue.items)) {
            return;
        }

        mPlayHandler.doPlay(queue);
    }

    /**
     * 停止播放
     */
    void stop() {
        mAVSManager.finishAlert();
    }

    private void playSound(int soundId) {
        mSoundPool.play(soundId, 1, 1, 1, 0, 1.0f);
    }

    private void playDefaultBackgroundSound(AlertType type) {
        if (mAlarmShortSoundLoaded && type == AlertType.ALARM) {
            playSound(mAlarmShortSound);
        }

        if (mTimerShortSoundLoaded && type == AlertType.TIMER) {
            playSound(mTimerShortSound);
        }
    }

    /**
     * loopCount is the number of passes over items; loopPauseInMilliSeconds becomes blank items
     * appended by doPlay.
     */
    private static class AssetPlayQueue {
        private List<PlayItem> items;
        private long loopCount;
        private long loopPauseInMilliSeconds;
    }

    /**
     * Plays the queue one item at a time: each onPlay after a prepare of this alert's tag starts
     * the next item, so only one item is queued ahead.
     */
    private class PlayHandler extends AVSPlayerCallback {
        private static final int BLANK_ITEM_DURATION = 10000;
        private static final int MAX_PLAY_DURATION = 60 * 60 * 1000;
        private Object alertPlayTag = new Object();

        private long totalCount;
        private long playedCount;

        private long beginPlayTime;

        private List<PlayItem> queue;
        private boolean canPrepareNext;

        @Override
        public void onPlayPrepare(String url, long offsetInMilliseconds, Object tag) {
            // Events for other playback share this callback and are ignored by identity of the
            // tag.
            if (tag != alertPlayTag) {
                return;
            }

            canPrepareNext = true;
        }

        @Override
        public void onPlay(String url, long offsetInMilliseconds, long playedInMilliseconds,
                           int still, Object tag) {
            if (tag != alertPlayTag) {
                return;
            }

            if (queue == null || !canPrepareNext || (totalCount - playedCount) <= 0) {
                return;
            }

            // After one hour no further item is started, so the alert ends when the current item
            // finishes.
            if (System.currentTimeMillis() - beginPlayTime >= MAX_PLAY_DURATION) {
                // 播放超过1小时,就停掉闹钟播放
                return;
            }

            mAVSManager.runOnUIThread(() -> {
                List<PlayItem> items = queue;
                // State may have been cleared by onPlayStop between the check above and this
                // UI-thread run.
                if (items == null || !canPrepareNext || (totalCount - playedCount) <= 0) {
                    return;
                }

                // The index wraps, so the queue loops; for 3 items playedCount 4 picks item 1.
                mAVSManager.playAlert(new AVSPlayItem(items.get((int) (playedCount % items.size())),
                        alertPlayTag));
                playedCount++;
                canPrepareNext = false;
            });
        }

        @Override
        public void onPlayStop(String url, boolean isStopped, boolean isFinished, Object tag) {
            if (tag != alertPlayTag) {
                return;
            }

            if (isFinished) {
                // play end, clear states
                canPrepareNext = false;
                playedCount = 0;
                totalCount = 0;
                queue = null;
            }
        }

        private void doPlay(AssetPlayQueue assetPlayQueue) {
            queue = assetPlayQueue.items;
            int blankCount = 0;
            if (assetPlayQueue.loopPauseInMilliSeconds > 0) {
                // Pause is filled with 10 s blank clips; for 25000 ms that is 2 full clips plus
                // one started 5000 ms in, leaving 5000 ms.
                int count = (int) (assetPlayQueue.loopPauseInMilliSeconds / BLANK_ITEM_DURATION);
                for (int i = 0; i < count; i++) {
                    assetPlayQueue.items.add(new AVSPlayItem(PlayItem.buildFromRaw(
                            R.raw.blank_10000_ms), alertPlayTag));
                    blankCount++;
                }
                int more = (int) (assetPlayQueue.loopPauseInMilliSeconds -
                        count * BLANK_ITEM_DURATION);

                if (more != 0) {
                    assetPlayQueue.items.add(new AVSPlayItem("rawresource:///" +
                            R.raw.blank_10000_ms, BLANK_ITEM_DURATION - more, alertPlayTag));
                    blankCount++;
                }
            }

            // Blank items are not counted after the last pass, so the final pause is skipped: 2
            // assets, 1 blank, 3 loops gives 3*3-1=8 items.
            totalCount = assetPlayQueue.items.size() * assetPlayQueue.loopCount - blankCount;
            // Counts the first item, started directly below instead of through onPlay.
            playedCount++;
            mAVSManager.playAlert(new AVSPlayItem(assetPlayQueue.items.get(0), alertPlayTag));
            beginPlayTime = System.currentTimeMillis();
        }
    }
}
