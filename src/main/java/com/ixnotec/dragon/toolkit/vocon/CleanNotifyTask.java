package com.ixnotec.dragon.toolkit.vocon;

/**
 * Reports error 15 once a slot that failed to compile has been cleaned.
 */
final class CleanNotifyTask implements VoconRecognizer.CleanListener {

    final CompileNotifyTask notifyTask;

    CleanNotifyTask(CompileNotifyTask notifyTask) {
        this.notifyTask = notifyTask;
    }

    @Override
    public final void onCleaned() {
        // Compilation failed, so the error is only reported after the clean has finished.
        notifyTask.task.listener.onError(new VoconError(15));
    }
}
