package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which removes the audio source and reports an error
 */
final class DisconnectErrorTask implements Runnable {

    final PrimaryNotifyTask notifyTask;

    DisconnectErrorTask(PrimaryNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    /**
     * The audio source is removed before the session is finished with error 0.
     */
    @Override
    public final void run() {
        notifyTask.primaryTask.session.disconnectAudioSource();
        notifyTask.primaryTask.session.finishWithError(new VoconError(0));
    }
}
