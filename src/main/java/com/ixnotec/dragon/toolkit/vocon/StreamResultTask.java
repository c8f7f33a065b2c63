package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread and notifies the listener with the recognition results
 */
final class StreamResultTask implements Runnable {

    final StreamNotifyTask notifyTask;
    final VoconResult result;

    StreamResultTask(StreamNotifyTask notifyTask, VoconResult result) {
        this.notifyTask = notifyTask;
        this.result = result;
    }

    /**
     * The result goes to the stream task's own listener, not to the session listener.
     */
    @Override
    public final void run() {
        notifyTask.streamTask.listener.onResult(result);
    }
}
