package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.audioplayer.ClearQueueDirective;
import com.nortetia.roav.avs.api.audioplayer.PlaybackQueueClearedEvent;
import com.nortetia.roav.avs.data.ClearBehaviour;
import com.nortetia.roav.avs.log.AVSLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles ClearQueue; the manager is fetched lazily on first call.
 */
public class ClearQueueFunction extends EventBusCallFunction<ClearQueueDirective> {

    private AVSManager mManager;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(ClearQueueDirective payload) {
        if (mManager == null) {
            mManager = AVSManager.getInstance();
        }
        // Without a player nothing is cleared and no PlaybackQueueCleared event is sent.
        if (!mManager.isMusicPlayerAvailable()) {
            AVSLog.e("music player is not available!");
            return;
        }

        // CLEAR_ALL also stops current playback; CLEAR_ENQUEUED leaves it playing.
        if (payload.clearBehavior == ClearBehaviour.CLEAR_ALL) {
            mManager.clearMusicQueue();
            mManager.interruptMusic();
        } else if (payload.clearBehavior == ClearBehaviour.CLEAR_ENQUEUED) {
            mManager.clearMusicQueue();
        }
        // Sent for any behaviour once the player is available, even one matching neither branch.
        mManager.sendEventRequest(new PlaybackQueueClearedEvent());
    }
}
