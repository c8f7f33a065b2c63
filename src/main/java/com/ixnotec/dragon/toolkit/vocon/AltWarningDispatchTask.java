package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the main thread of a warning
 */
final class AltWarningDispatchTask implements Runnable {

    final AltNotifyTask notifyTask;
    final int reasonCode;

    AltWarningDispatchTask(AltNotifyTask notifyTask, int reasonCode) {
        this.notifyTask = notifyTask;
        this.reasonCode = reasonCode;
    }

    @Override
    public final void run() {
        // A session without a listener means the warning is dropped.
        if (notifyTask.altTask.session.listener != null) {
            notifyTask.altTask.session.listener.onWarning(new VoconWarning(reasonCode));
        }
    }
}
