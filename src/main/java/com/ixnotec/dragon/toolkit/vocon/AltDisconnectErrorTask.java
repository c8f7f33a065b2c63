package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread to remove the audio source and report an error
 */
final class AltDisconnectErrorTask implements Runnable {

    final AltNotifyTask notifyTask;

    AltDisconnectErrorTask(AltNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    /**
     * The audio source is removed before the session is finished with error 0.
     */
    @Override
    public final void run() {
        notifyTask.altTask.session.disconnectAudioSource();
        notifyTask.altTask.session.finishWithError(new VoconError(0));
    }
}
