package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.audioplayer.StopDirective;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 停止播放指令回调
 *
 * @see MusicPlayFunction
 */
public class MusicStopFunction extends EventBusCallFunction<StopDirective> {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void call(StopDirective directive) {
        // The queue is cleared before the interrupt so the player does not move on to a queued
        // item; onPlayStop then sees isCleared.
        AVSManager.getInstance().clearMusicQueue();
        AVSManager.getInstance().interruptMusic();
    }
}
