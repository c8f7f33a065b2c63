package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which notifies the main thread of a warning
 */
final class FallbackWarningTask implements Runnable {

    final FallbackNotifyTask notifyTask;
    final int reasonCode;

    FallbackWarningTask(FallbackNotifyTask notifyTask, int reasonCode) {
        this.notifyTask = notifyTask;
        this.reasonCode = reasonCode;
    }

    /**
     * The session listener is not null-checked and must be non-null.
     */
    @Override
    public final void run() {
        notifyTask.fallbackTask.session.listener.onWarning(new VoconWarning(reasonCode));
    }
}
