package com.nortetia.roav.charger.viva.interaction;

import com.nortetia.roav.avs.AVSManager;
import com.nortetia.roav.avs.channel.Channel;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;

public class NuanceChannelControlInstaller implements InteractionInstaller {
    /**
     * Tag under which the DIALOG channel is acquired and released; both calls must use the same
     * tag.
     */
    private static final String CHANNEL_TAG = "Nuance-Recognize";
    private AVSManager mAVSManager = AVSManager.getInstance();
    private RecognizeStateWatcher mWatcher = new RecognizeStateWatcher() {
        @Override
        protected void handleState(int main, int sub) {
            // 只处理识别引擎的状态: 进入listening时占用通道，状态4时释放
            if (main != 1) {
                return;
            }
            if (sub == 1) {
                mAVSManager.acquireChannel(Channel.DIALOG, CHANNEL_TAG);
            } else if (sub == 4) {
                mAVSManager.releaseChannel(Channel.DIALOG, CHANNEL_TAG);
            }
        }
    };

    @Override
    public void install() {
        mWatcher.watch();
    }

    @Override
    public void uninstall() {
        mWatcher.unwatch();
    }
}
