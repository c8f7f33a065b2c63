package com.nortetia.roav.avs.player;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.avs.channel.ChannelState;
import com.nortetia.roav.avs.channel.OnChannelStateChangedListener;
import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.player.PlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a player service to an AVS channel: it plays only while the channel is ACTIVE and keeps
 * items waiting until focus arrives. isForcePaused is set by an explicit pause and holds back
 * playback until resume or stop.
 */
public class AVSPlayerServiceChannelProxy implements IAVSPlayerService, OnChannelStateChangedListener {

    private IAVSPlayerService mPlayerService;
    private AVSManager mAVSManager;

    private Channel mChannel;
    private String mChannelTag;
    private ChannelState mCurrentState;

    private List<PlayItem> mWaitingPlayItemQueue;
    private boolean isForcePaused;

    public AVSPlayerServiceChannelProxy(IAVSPlayerService playerService, Channel channel, String channelTag) {
        mPlayerService = playerService;

        mChannel = channel;
        mChannelTag = channelTag;

        mAVSManager = AVSManager.getInstance();
        mAVSManager.registerChannelStateChangedListener(this);

        mWaitingPlayItemQueue = new ArrayList<>();
    }

    @Override
    public void onStateChanged(Channel channel, ChannelState fromState, ChannelState toState) {
        // The listener is registered for every channel, so events for other channels are ignored.
        if (mChannel != channel) {
            return;
        }

        mCurrentState = toState;

        if (mCurrentState == ChannelState.ACTIVE) {
            if (!mPlayerService.isFinished()) {
                mPlayerService.resume();
            }

            // The list is copied first, because play can add items to it while the loop runs.
            for (PlayItem playItem : new ArrayList<>(mWaitingPlayItemQueue)) {
                mPlayerService.play(playItem);
            }
            mWaitingPlayItemQueue.clear();
        } else if (mCurrentState == ChannelState.INACTIVE) {
            // Going from IDLE to INACTIVE means focus was refused, so nothing was playing to
            // pause.
            if (fromState == ChannelState.IDLE) {
                AVSLog.w("Play failed " + mChannel + ", another higher priority channel is active.");
            } else {
                mPlayerService.pause();
            }
        } else if (isForcePaused) {
            return;
        } else if (!mWaitingPlayItemQueue.isEmpty()) {
            acquireFocus();
        }
    }

    @Override
    public void setAVSPlayerListener(AVSPlayerListener callback) {
        mPlayerService.setAVSPlayerListener(new AVSPlayerCallbackWrapper(callback) {
            @Override
            public void onPlayPrepare(String url, long offsetInMilliseconds, Object tag) {
                super.onPlayPrepare(url, offsetInMilliseconds, tag);
                // Focus is also requested on each prepare, so playback started straight through
                // the service still takes the channel.
                acquireFocus();
            }

            @Override
            public void onPlayStop(String url, boolean isInterrupt, boolean queueClear, Object tag) {
                super.onPlayStop(url, isInterrupt, queueClear, tag);

                // Focus is kept while items are still waiting here or in the player queue.
                if (queueClear && mWaitingPlayItemQueue.isEmpty()) {
                    releaseFocus();
                }
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mPlayerService.isPlaying();
    }

    @Override
    public void play(PlayItem playItem) {
        if (isForcePaused) {
            mWaitingPlayItemQueue.add(playItem);
            AVSLog.w("Play failed " + mChannel + ", player is in forced pausing.");
            return;
        }

        if (mCurrentState == ChannelState.ACTIVE) {
            mPlayerService.play(playItem);
        } else if (mCurrentState == ChannelState.INACTIVE) {
            mWaitingPlayItemQueue.add(playItem);
            AVSLog.w("Play failed " + mChannel + ", another higher priority channel is active.");
        } else {
            mWaitingPlayItemQueue.add(playItem);
            acquireFocus();
        }
    }

    @Override
    public void pause() {
        // Focus is released after pausing, so the channel does not bring the player back until
        // resume.
        isForcePaused = true;
        mPlayerService.pause();
        releaseFocus();
    }

    @Override
    public void resume() {
        isForcePaused = false;
        if (mCurrentState == ChannelState.ACTIVE) {
            mPlayerService.resume();
        } else if (mCurrentState == ChannelState.IDLE) {
            acquireFocus();
        } else {
            AVSLog.w("Resume failed " + mChannel + ", another higher priority channel is active.");
        }
    }

    @Override
    public void stop(boolean isInterrupt) {
        // Drops waiting items, so a later channel change does not start them again.
        isForcePaused = false;
        mWaitingPlayItemQueue.clear();
        mPlayerService.stop(isInterrupt);
    }

    @Override
    public boolean isFinished() {
        return mPlayerService.isFinished();
    }

    @Override
    public void clear() {
        mPlayerService.clear();
    }

    @Override
    public void setVolume(float volume) {
        mPlayerService.setVolume(volume);
    }

    private void acquireFocus() {
        mAVSManager.acquireChannel(mChannel, mChannelTag);
    }

    private void releaseFocus() {
        mAVSManager.releaseChannel(mChannel, mChannelTag);
    }
}
