package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable to be executed on the handler thread of the specific VoconRecognizer.  This
 * checks whether a slot is loaded and posts the result.
 */
final class FileCheckTask implements Runnable {

    /**
     * Runs on the recognizer handler. The slot check result goes to FileCheckNotifyTask on the
     * same handler.
     */
    final AbstractVoconRecognizer.FileChecker fileChecker;
    final String slotName;
    final String filename;

    FileCheckTask(AbstractVoconRecognizer.FileChecker fileChecker, String slotName, String filename) {
        this.fileChecker = fileChecker;
        this.slotName = slotName;
        this.filename = filename;
    }
    
    @Override
    public final void run() {
        // Whether the native engine has the slot loaded; the filename plays no part in this check.
        boolean loaded = fileChecker.recognizer.nativeVocon.isSlotLoaded(slotName);
        fileChecker.recognizer.handler.post(new FileCheckNotifyTask(this, loaded));
    }
}
