package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the main thread of a warning
 */
final class StreamWarningTask implements Runnable {

    final StreamNotifyTask notifyTask;
    final int reasonCode;

    StreamWarningTask(StreamNotifyTask notifyTask, int reasonCode) {
        this.notifyTask = notifyTask;
        this.reasonCode = reasonCode;
    }

    /**
     * The session listener is not null-checked and must be non-null.
     */
    @Override
    public final void run() {
        notifyTask.streamTask.session.listener.onWarning(new VoconWarning(reasonCode));
    }
}
