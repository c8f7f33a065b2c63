package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the main thread of a warning
 */
final class WarningDispatchTask implements Runnable {

    final PrimaryNotifyTask notifyTask;
    final int reasonCode;

    WarningDispatchTask(PrimaryNotifyTask notifyTask, int reasonCode) {
        this.notifyTask = notifyTask;
        this.reasonCode = reasonCode;
    }

    @Override
    public final void run() {
        // A session without a listener means the warning is dropped.
        if (notifyTask.primaryTask.session.listener != null) {
            notifyTask.primaryTask.session.listener.onWarning(new VoconWarning(reasonCode));
        }
    }
}
