package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread and notifies the listener of an error
 */
final class StreamErrorTask implements Runnable {

    final StreamNotifyTask notifyTask;

    StreamErrorTask(StreamNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    /**
     * The error goes to the stream task's own listener, not to the session listener.
     */
    @Override
    public final void run() {
        notifyTask.streamTask.listener.onError(new VoconError(0));
    }
}
