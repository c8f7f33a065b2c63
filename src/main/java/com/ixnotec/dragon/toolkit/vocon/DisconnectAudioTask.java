package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which removes the audio source
 */
final class DisconnectAudioTask implements Runnable {

    final PrimaryNotifyTask notifyTask;

    DisconnectAudioTask(PrimaryNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    /**
     * Removes the audio source from the primary session only. No error and no result is reported.
     */
    @Override
    public final void run() {
        notifyTask.primaryTask.session.disconnectAudioSource();
    }
}
