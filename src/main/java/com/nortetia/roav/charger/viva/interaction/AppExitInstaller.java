package com.nortetia.roav.charger.viva.interaction;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.charger.viva.interaction.event.AppExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Stops all AVS playback when an AppExitEvent is posted, while installed.
 */
public class AppExitInstaller implements InteractionInstaller {

    private AVSManager mAVSManager;

    public AppExitInstaller() {
        mAVSManager = AVSManager.getInstance();
    }

    @Override
    public void install() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void uninstall() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void exit(AppExitEvent appExitEvent) {
        // The music queue is cleared before interrupting, so the interrupt does not continue to a
        // queued item.
        mAVSManager.clearMusicQueue();
        mAVSManager.interruptMusic();
        mAVSManager.finishAlert();
        mAVSManager.finishSpeech();
    }

}
