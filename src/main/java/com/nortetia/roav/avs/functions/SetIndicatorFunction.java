package com.nortetia.roav.avs.functions;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.api.notifications.SetIndicatorDirective;
import com.nortetia.roav.avs.data.Notification;
import com.nortetia.roav.avs.data.NotificationType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Maps a SetIndicator directive onto a notification type and queues it with the manager.
 */
public class SetIndicatorFunction extends EventBusCallFunction<SetIndicatorDirective> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void call(SetIndicatorDirective setIndicatorDirective) {
        NotificationType type = null;
        // Both flags together take precedence; if neither flag is set, no notification is queued.
        if (setIndicatorDirective.playAudioIndicator && setIndicatorDirective.persistVisualIndicator) {
            type = NotificationType.VOICE_WITH_PERSIST;
        } else if (setIndicatorDirective.playAudioIndicator) {
            type = NotificationType.VOICE;
        } else if (setIndicatorDirective.persistVisualIndicator) {
            type = NotificationType.PERSIST;
        }

        if (type == null) {
            return;
        }

        AVSManager.getInstance().enqueueNotification(new Notification(type, setIndicatorDirective.asset));
    }
}
