package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread and notifies the listener with the recognition results
 */
final class FallbackResultTask implements Runnable {

    final FallbackNotifyTask notifyTask;
    final VoconResult result;

    FallbackResultTask(FallbackNotifyTask notifyTask, VoconResult result) {
        this.notifyTask = notifyTask;
        this.result = result;
    }

    /**
     * The result goes to the fallback task's own listener, not to the session listener.
     */
    @Override
    public final void run() {
        notifyTask.fallbackTask.listener.onResult(result);
    }
}
