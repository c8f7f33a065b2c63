package com.nortetia.roav.avs.functions;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.audioplayer.PlayDirective;
import com.nortetia.roav.avs.api.audioplayer.PlaybackFailedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackFinishedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackNearlyFinishedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackPausedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackResumedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackStartedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackStoppedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackStutterFinishedEvent;
import com.nortetia.roav.avs.api.audioplayer.PlaybackStutterStartedEvent;
import com.nortetia.roav.avs.api.audioplayer.ProgressReportDelayElapsedEvent;
import com.nortetia.roav.avs.api.audioplayer.ProgressReportIntervalElapsedEvent;
import com.nortetia.roav.avs.data.AVSContext;
import com.nortetia.roav.avs.data.AudioItem;
import com.nortetia.roav.avs.data.Error;
import com.nortetia.roav.avs.data.PlayBehaviour;
import com.nortetia.roav.avs.data.PlaybackState;
import com.nortetia.roav.avs.data.PlayerActivity;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.avs.player.AVSPlayItem;
import com.nortetia.roav.avs.player.AVSPlayerListener;
import com.nortetia.roav.player.PlayItem;
import com.nortetia.roav.utils.encode.MD5Utils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 播放指令处理类
 */
public class MusicPlayFunction extends EventBusCallFunction<PlayDirective> implements AVSPlayerListener {

    /** 播放音乐剩余8秒的时候发送即将完成通知 */
    private static final int NEARLY_FINISH_TIME = 1000 * 8;
    /**
     * Percent scale used by the buffering check in onPlay; 100 means fully buffered.
     */
    private static final int MAX_PERCENT = 100;

    /**
     * Shared with AVSContext via setPlaybackState, so in-place updates to token, activity and
     * offset are visible there without re-setting.
     */
    private PlaybackState mPlaybackState;
    /**
     * Snapshot taken only when a stop follows a real start; onPlayError reports it as the last
     * known good state.
     */
    private PlaybackState mPreviousPlaybackState;
    /**
     * At most one NearlyFinished event per item; reset in onPlayPrepare.
     */
    private boolean nearlyFinishMark;
    private boolean progressReportDelayMark;
    /**
     * Next multiple of the report interval to fire at; the threshold is this count times the
     * interval.
     */
    private int progressReportIntervalCountMark;
    /**
     * Wall-clock time a stutter began, or 0 when not stuttering.
     */
    private long stutterStartTimeMark;
    /**
     * True only between onPlayStart and the next prepare; it gates Finished events, the
     * previous-state snapshot and failure reports.
     */
    private boolean playStartMark;

    private AVSManager mManager = AVSManager.getInstance();
    private Queue<PlayDirective> mPlayDirectiveQueue;
    /**
     * Directive whose url matches the item the player is handling now; null between items, and
     * then every callback except prepare drops its event.
     */
    private PlayDirective mCurrentPlayingDirective;
    /**
     * Fallback for onPlayPrepare when the queue has already been drained past the matching
     * directive.
     */
    private PlayDirective mRecentlyAddedPlayDirective;

    public MusicPlayFunction() {
        mPlayDirectiveQueue = new ArrayDeque<>();
        mPlaybackState = new PlaybackState("", 0, PlayerActivity.IDLE);
        mPreviousPlaybackState = mPlaybackState.copy();
        AVSContext.setPlaybackState(mPlaybackState);
    }

    @Override
    public void install() {
        super.install();
        mManager.registerMusicPlayerListener(this);
    }

    @Override
    public void uninstall() {
        super.uninstall();
        mManager.unregisterMusicPlayerListener(this);
    }

    /**
     * AVS服务器指令播放
     * <p>
     * 当前播放指令的token与新指令的expectedPreviousToken不匹配时忽略该指令
     *
     * @param directive 播放指令
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(PlayDirective directive) {

        if (!mManager.isOnline()) {
            AVSLog.e("AVS is offline, drop the play directive!");
            return;
        }

        // A "cid" url is mapped to a cache file named by the MD5 of the url, so the same url
        // always maps to the same file.
        if (directive.audioItem.stream.url.startsWith("cid")) {
            File file = new File(mManager.getContext().getCacheDir(), "audio-" + MD5Utils.computeMD5String(directive.audioItem.stream.url));
            // The url is rewritten on the directive itself, so later matching in the callbacks
            // compares against this rewritten form.
            directive.audioItem.stream.url = "rww:///" + file.getPath();
        }

        final String itemUrl = directive.audioItem.stream.url;

        // Fails at once with a STOPPED state at the requested offset, since no player callback
        // will follow.
        if (!mManager.isMusicPlayerAvailable()) {
            // 没有可用的播放器时立即上报播放失败
            mManager.sendEventRequest(
                new PlaybackFailedEvent(
                    directive.audioItem.stream.token,
                    new PlaybackState(
                        directive.audioItem.stream.token,
                        directive.audioItem.stream.offsetInMilliseconds,
                        PlayerActivity.STOPPED),
                    new Error(Error.Type.MEDIA_ERROR_UNKNOWN, "no music player service found!")));
            return;
        }

        PlayDirective tmp = mCurrentPlayingDirective;
        // The token check runs only when both the current token and expectedPreviousToken are
        // present; if either is null the directive is accepted.
        if (tmp != null && tmp.audioItem.stream.token != null) {
            if (directive.audioItem.stream.expectedPreviousToken != null) {
                if (!(directive.audioItem.stream.expectedPreviousToken.equals(tmp.audioItem.stream.token))) {
                    AVSLog.i("a music item ignored because of unmatched token: " + itemUrl);
                    return;
                }
            }
        }

        PlayItem remoteItem = new AVSPlayItem(
            itemUrl, directive.audioItem.stream.offsetInMilliseconds, directive.audioItem.stream.token);

        AVSLog.i("add a music item to queue: " + remoteItem.url);

        final PlayBehaviour behaviour = directive.playBehavior;
        // All three behaviours queue the directive and play it; they differ only in what the
        // player clears first, and any other behaviour is ignored.
        if (behaviour == PlayBehaviour.ENQUEUE) {
            mRecentlyAddedPlayDirective = directive;
            mPlayDirectiveQueue.add(directive);
            mManager.playMusic(remoteItem);
        } else if (behaviour == PlayBehaviour.REPLACE_ALL) {
            // 清空播放队列并打断当前播放, 再播放音乐
            mManager.clearMusicQueue();
            mManager.interruptMusic();
            mRecentlyAddedPlayDirective = directive;
            mPlayDirectiveQueue.add(directive);
            mManager.playMusic(remoteItem);
        } else if (behaviour == PlayBehaviour.REPLACE_ENQUEUED) {
            // Clears only the player's pending queue and keeps the current track, unlike
            // REPLACE_ALL.
            mManager.clearMusicQueue();
            mRecentlyAddedPlayDirective = directive;
            mPlayDirectiveQueue.add(directive);
            mManager.playMusic(remoteItem);
        }
    }

    /**
     * PREPARE事件
     */
    @Override
    public void onPlayPrepare(String itemUrl, long duration, Object tag) {
        // Local resources (raw, asset, content urls) belong to no directive and never produce AVS
        // events.
        if (itemUrl == null
                || itemUrl.startsWith("rawresource")
                || itemUrl.startsWith("asset")
                || itemUrl.startsWith("content")) {
            return;
        }

        // Cleared first so a failed lookup leaves no stale directive for later callbacks.
        mCurrentPlayingDirective = null;

        // 从队列中找出与当前url对应的播放指令
        while (!mPlayDirectiveQueue.isEmpty()) {
            // Directives queued before the match are discarded; the queue only moves forward, so a
            // skipped directive can later be found only through mRecentlyAddedPlayDirective.
            PlayDirective item = mPlayDirectiveQueue.poll();
            if (item != null && itemUrl.equals(item.audioItem.stream.url)) {
                mCurrentPlayingDirective = item;
                break;
            }
        }

        if (mCurrentPlayingDirective == null) {
            if (mRecentlyAddedPlayDirective != null && itemUrl.equals(mRecentlyAddedPlayDirective.audioItem.stream.url)) {
                mCurrentPlayingDirective = mRecentlyAddedPlayDirective;
            }
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in prepare: " + itemUrl);
            return;
        }

        // The state starts as BUFFER_UNDERRUN at the directive's offset until onPlayStart marks it
        // PLAYING.
        mPlaybackState = new PlaybackState(
            mCurrentPlayingDirective.audioItem.stream.token,
            mCurrentPlayingDirective.audioItem.stream.offsetInMilliseconds,
            PlayerActivity.BUFFER_UNDERRUN
        );

        // 即将播放完毕的通知标记
        nearlyFinishMark = false;
        // 进度报告延迟标记与间隔进度报告次数标记
        progressReportDelayMark = false;
        // Counting starts from the directive's offset so intervals already passed are not reported
        // again; e.g. offset 65000 with interval 30000 gives 2, so the first report fires at 60000
        // ms, which cur already exceeds. Offset 0 gives max(1, 0) = 1. A null progressReport or a
        // zero interval gives 1, and the interval check in onPlay is skipped anyway.
        progressReportIntervalCountMark = mCurrentPlayingDirective.audioItem.stream.progressReport == null ? 1 :
            0 == mCurrentPlayingDirective.audioItem.stream.progressReport.progressReportIntervalInMilliseconds ? 1 :
                Math.max(1, (int) (mCurrentPlayingDirective.audioItem.stream.offsetInMilliseconds /
                    mCurrentPlayingDirective.audioItem.stream.progressReport.progressReportIntervalInMilliseconds));
        // 抖动报告开始时间标记
        stutterStartTimeMark = 0;

        playStartMark = false;
    }

    /**
     * 开始播放时调用
     */
    @Override
    public void onPlayStart(String itemUrl, Object tag) {
        if (itemUrl == null
                || itemUrl.startsWith("rawresource")
                || itemUrl.startsWith("asset")
                || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in start: " + itemUrl);
            return;
        }

        // Republished in case another state object was set in AVSContext since construction.
        AVSContext.setPlaybackState(mPlaybackState);

        mPlaybackState.token = mCurrentPlayingDirective.audioItem.stream.token;
        mPlaybackState.playerActivity = PlayerActivity.PLAYING;
        mManager.sendEventRequest(
            new PlaybackStartedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds)
        );

        playStartMark = true;
    }

    /**
     * 播放进度回调
     */
    @Override
    public void onPlay(String itemUrl, long max, long cur, int percent, Object tag) {
        if (itemUrl == null
            || itemUrl.startsWith("rawresource")
            || itemUrl.startsWith("asset")
            || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in playing: " + itemUrl);
            return;
        }

        mPlaybackState.token = mCurrentPlayingDirective.audioItem.stream.token;
        mPlaybackState.playerActivity = PlayerActivity.PLAYING;
        mPlaybackState.offsetInMilliseconds = cur;

        // An unknown duration (negative max) gives 0 left, which blocks the NearlyFinished check
        // below.
        final long leftTime = max < 0 ? 0 : (max - cur);
        // 判断是否即将播放完毕
        if (!nearlyFinishMark && leftTime <= NEARLY_FINISH_TIME && leftTime > 0) {
            nearlyFinishMark = true;
            mManager.sendEventRequest(
                new PlaybackNearlyFinishedEvent(mPlaybackState.token, cur)
            );
        }

        final long progressReportDelayThreshold = mCurrentPlayingDirective.audioItem.stream.progressReport == null ? 0 :
            mCurrentPlayingDirective.audioItem.stream.progressReport.progressReportDelayInMilliseconds;
        // 判断是否进行进度延迟报告
        if (!progressReportDelayMark && progressReportDelayThreshold != 0 && cur >= progressReportDelayThreshold) {
            progressReportDelayMark = true;
            mManager.sendEventRequest(
                new ProgressReportDelayElapsedEvent(mPlaybackState.token, cur)
            );
        }

        final long progressReportIntervalThreshold = mCurrentPlayingDirective.audioItem.stream.progressReport == null ? 0 :
            mCurrentPlayingDirective.audioItem.stream.progressReport.progressReportIntervalInMilliseconds;
        // 判断是否进行间隔进度报告
        if (progressReportIntervalThreshold != 0 && cur >= progressReportIntervalCountMark * progressReportIntervalThreshold) {
            progressReportIntervalCountMark++;
            mManager.sendEventRequest(
                new ProgressReportIntervalElapsedEvent(mPlaybackState.token, cur)
            );
        }

        // 判断抖动状况
        if (max > 0) {
            // Treated as a stutter when playback reaches the buffered point (max * percent / 100);
            // e.g. max 200000 at 40% buffered gives 80000. Full buffering (100%) never counts as a
            // stutter.
            if (cur >= (max * percent / MAX_PERCENT) && percent != MAX_PERCENT) {
                // 判断抖动开始
                if (stutterStartTimeMark == 0) {
                    stutterStartTimeMark = System.currentTimeMillis();
                    mManager.sendEventRequest(
                        new PlaybackStutterStartedEvent(mPlaybackState.token, cur)
                    );
                }
            } else {
                // 判断抖动结束
                if (stutterStartTimeMark != 0) {
                    mManager.sendEventRequest(
                        new PlaybackStutterFinishedEvent(mPlaybackState.token,
                            cur, System.currentTimeMillis() - stutterStartTimeMark)
                    );
                    stutterStartTimeMark = 0;
                }
            }
        }
    }

    /**
     * 播放停止时进行调用
     */
    @Override
    public void onPlayStop(String itemUrl, boolean isCleared, boolean isLast, Object tag) {
        if (itemUrl == null
            || itemUrl.startsWith("rawresource")
            || itemUrl.startsWith("asset")
            || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in stop: " + itemUrl);
            return;
        }

        mPlaybackState.token = mCurrentPlayingDirective.audioItem.stream.token;

        // A cleared queue means stopped by interruption; otherwise the item ended naturally.
        if (isCleared) {
            mPlaybackState.playerActivity = PlayerActivity.STOPPED;
            mManager.sendEventRequest(
                new PlaybackStoppedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds));
        } else {
            mPlaybackState.playerActivity = PlayerActivity.FINISHED;
            // 避免音乐没有开始播放之前接收到的停止事件
            if (playStartMark) {
                // 避免没有PLAYING状态前直接转向FINISHED, 导致没有触发NearlyFinished事件
                if (!nearlyFinishMark) {
                    nearlyFinishMark = true;
                    mManager.sendEventRequest(
                        new PlaybackNearlyFinishedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds)
                    );
                }
                mManager.sendEventRequest(
                    new PlaybackFinishedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds));
            }
        }

        if (playStartMark) {
            // The snapshot is taken only for items that actually started, so onPlayError reports
            // the last real playback.
            mPreviousPlaybackState = mPlaybackState.copy();
        }
        // Always cleared, so late callbacks for this url are dropped as lost.
        mCurrentPlayingDirective = null;
    }

    /**
     * 暂停播放时进行回调
     */
    @Override
    public void onPlayPause(String itemUrl, Object tag) {
        if (itemUrl == null
            || itemUrl.startsWith("rawresource")
            || itemUrl.startsWith("asset")
            || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in pause: " + itemUrl);
            return;
        }

        AVSContext.setPlaybackState(mPlaybackState);

        mPlaybackState.token = mCurrentPlayingDirective.audioItem.stream.token;
        mPlaybackState.playerActivity = PlayerActivity.PAUSED;
        mManager.sendEventRequest(
            new PlaybackPausedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds));
    }

    /**
     * 暂停时继续播放会进行回调
     */
    @Override
    public void onPlayResume(String itemUrl, Object tag) {
        if (itemUrl == null
            || itemUrl.startsWith("rawresource")
            || itemUrl.startsWith("asset")
            || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in resume: " + itemUrl);
            return;
        }

        AVSContext.setPlaybackState(mPlaybackState);

        mPlaybackState.token = mCurrentPlayingDirective.audioItem.stream.token;
        mPlaybackState.playerActivity = PlayerActivity.PLAYING;
        mManager.sendEventRequest(
            new PlaybackResumedEvent(mPlaybackState.token, mPlaybackState.offsetInMilliseconds));
    }

    /**
     * 在播放过程中出现Error时将会进行回调
     */
    @Override
    public void onPlayError(String itemUrl, Exception e, Object tag) {
        if (itemUrl == null
            || itemUrl.startsWith("rawresource")
            || itemUrl.startsWith("asset")
            || itemUrl.startsWith("content")) {
            return;
        }

        if (mCurrentPlayingDirective == null || !itemUrl.equals(mCurrentPlayingDirective.audioItem.stream.url)) {
            AVSLog.e("play directive lost in error: " + itemUrl);
            return;
        }

        Error.Type type;
        // HTTP response-code errors map to INVALID_REQUEST, content-type errors to
        // INTERNAL_SERVER_ERROR, and other player errors to SERVICE_UNAVAILABLE; non-ExoPlayer
        // exceptions map to INTERNAL_DEVICE_ERROR.
        if (e instanceof ExoPlaybackException) {
            if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                AVSLog.e("player error, invalid request : " +
                    ((HttpDataSource.InvalidResponseCodeException) e.getCause()).responseCode);
                type = Error.Type.MEDIA_ERROR_INVALID_REQUEST;
            } else if (e.getCause() instanceof HttpDataSource.InvalidContentTypeException) {
                AVSLog.e("player error, invalid content: " +
                    ((HttpDataSource.InvalidContentTypeException) e.getCause()).contentType);
                type = Error.Type.MEDIA_ERROR_INTERNAL_SERVER_ERROR;
            } else {
                AVSLog.e("player error, media unavailable");
                type = Error.Type.MEDIA_ERROR_SERVICE_UNAVAILABLE;
            }
        } else {
            AVSLog.i("player error, internal error");
            type = Error.Type.MEDIA_ERROR_INTERNAL_DEVICE_ERROR;
        }

        if (playStartMark) {
            // 播放开始后发生的错误不进行上报
            return;
        }

        // The token is the current item's, but the state is the previous item's snapshot.
        mManager.sendEventRequest(
            new PlaybackFailedEvent(mPlaybackState.token, mPreviousPlaybackState.copy(),
                new Error(type, "Playback failed.")));
    }

    @Override
    public void onPlayQueueClear() {
        // Keeps the directive queue in step with the player's queue when the player clears it.
        mPlayDirectiveQueue.clear();
    }
}
