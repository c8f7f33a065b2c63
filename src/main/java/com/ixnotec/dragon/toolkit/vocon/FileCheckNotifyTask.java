package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports the end of a fuzzy-match compilation to its listener, on the recognizer's handler.
 */
final class FileCheckNotifyTask implements Runnable {

    final FileCheckTask task;
    final boolean loaded;

    FileCheckNotifyTask(FileCheckTask task, boolean loaded) {
        this.task = task;
        this.loaded = loaded;
    }

    /** A cancelled compilation reports nothing. */
    @Override
    public final void run() {
        AbstractVoconRecognizer.FileChecker checker = this.task.fileChecker;
        if (checker.cancelled || checker.listener == null) {
            return;
        }
        if (this.loaded) {
            checker.listener.onComplete(this.task.filename);
        } else {
            checker.listener.onError(new VoconError(VoconError.Reason.CONTEXT_COMPILATION_ERROR));
        }
    }
}
