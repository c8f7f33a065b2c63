package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread and notifies the listener of an error
 */
final class FallbackErrorTask implements Runnable {

    final FallbackNotifyTask notifyTask;

    FallbackErrorTask(FallbackNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    /**
     * The error goes to the fallback task's own listener, not to the session listener.
     */
    @Override
    public final void run() {
        notifyTask.fallbackTask.listener.onError(new VoconError(0));
    }
}
