package com.nortetia.roav.avs.channel;

import android.os.Handler;

import com.nortetia.roav.avs.log.AVSLog;
import com.nortetia.roav.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Tracks holders of each channel by tag. The channel with the lowest priority value is active;
 * others with holders are INACTIVE.
 */
public final class ChannelManager {

    private static final int CHANNEL_RELEASE_DELAY_TIME = 500;

    private TreeMap<Channel, List<String>> mChannelRequestTags;

    private Set<String> mPendingReleaseChannelTags;

    private List<OnChannelStateChangedListener> mListeners;

    private Channel mActiveChannel;

    private Handler mHandler;

    ChannelManager() {
        mListeners = new ArrayList<>();
        // Ordered by priority so firstKey() gives the next channel to activate. Channels with
        // equal priority compare as the same key.
        mChannelRequestTags = new TreeMap<>((o1, o2) -> o1.getPriority() - o2.getPriority());
        mPendingReleaseChannelTags = new HashSet<>();
        mHandler = new Handler();
    }

    public synchronized void acquire(Channel channel, String tag) {
        // Re-acquiring within the release delay cancels the pending release, which avoids an
        // ACTIVE to IDLE to ACTIVE flicker.
        mPendingReleaseChannelTags.remove(tag);
        List<String> tags = mChannelRequestTags.get(channel);
        if (tags == null) {
            tags = new ArrayList<>();
            mChannelRequestTags.put(channel, tags);
        } else if (tags.contains(tag)) {
            return;
        }
        AVSLog.i("Channel acquire : " + channel + " - " + tag);
        tags.add(tag);
        Channel activeChannel = mActiveChannel;
        if (activeChannel == null) {
            mActiveChannel = channel;
            notifyChannelStateChanged(channel, ChannelState.IDLE, ChannelState.ACTIVE);
        } else {
            if (activeChannel.getPriority() < channel.getPriority()) {
                notifyChannelStateChanged(channel, ChannelState.IDLE, ChannelState.INACTIVE);
            } else if (activeChannel.getPriority() > channel.getPriority()) {
                mActiveChannel = channel;
                notifyChannelStateChanged(activeChannel, ChannelState.ACTIVE, ChannelState.INACTIVE);
                notifyChannelStateChanged(channel, ChannelState.IDLE, ChannelState.ACTIVE);
            } else {
                // Equal priority takes over without any notification.
                mActiveChannel = channel;
            }
        }
    }

    /**
     * Release is deferred by 500 ms. The delayed task runs on the constructing thread's looper and
     * does not take this object's lock.
     */
    public synchronized void release(Channel channel, String tag) {
        mPendingReleaseChannelTags.add(tag);
        mHandler.postDelayed(() -> {
            // If the tag was re-acquired in the meantime, it was removed from the pending set and
            // this release is skipped.
            if (!mPendingReleaseChannelTags.remove(tag)) {
                return;
            }
            List<String> tags = mChannelRequestTags.get(channel);
            if (CollectionUtils.isEmpty(tags) || !tags.contains(tag)) {
                return;
            }
            AVSLog.i("Channel release : " + channel + " - " + tag);
            tags.remove(tag);
            Channel activeChannel = mActiveChannel;
            if (tags.isEmpty()) {
                mChannelRequestTags.remove(channel);
                if (activeChannel == channel) {
                    mActiveChannel = null;
                    notifyChannelStateChanged(channel, ChannelState.ACTIVE, ChannelState.IDLE);
                    if (!mChannelRequestTags.isEmpty()) {
                        // Promotes the highest-priority remaining channel, reporting INACTIVE to
                        // ACTIVE.
                        Channel nextChannel = mChannelRequestTags.firstKey();
                        List<String> values = mChannelRequestTags.get(nextChannel);
                        if (!CollectionUtils.isEmpty(values)) {
                            mActiveChannel = nextChannel;
                            notifyChannelStateChanged(nextChannel, ChannelState.INACTIVE, ChannelState.ACTIVE);
                        } else {
                            AVSLog.e("Channel error : " + nextChannel);
                        }
                    }
                } else {
                    notifyChannelStateChanged(channel, ChannelState.INACTIVE, ChannelState.IDLE);
                }
            } else {
                for (String value : tags) {
                    AVSLog.i("Channel remain : " + channel + " - " + value);
                }
            }
        }, CHANNEL_RELEASE_DELAY_TIME);
    }

    public void registerChannelStateChangedListener(OnChannelStateChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterChannelStateChangedListener(OnChannelStateChangedListener listener) {
        mListeners.remove(listener);
    }

    private void notifyChannelStateChanged(Channel channel, ChannelState oldState, ChannelState newState) {
        AVSLog.i("Channel " + channel + " " + oldState + " -> " + newState);
        // Iterates over a copy so listeners may register or unregister during the callback.
        CollectionUtils.forEach(new ArrayList<>(mListeners),
                listener -> listener.onStateChanged(channel, oldState, newState));
    }
}
