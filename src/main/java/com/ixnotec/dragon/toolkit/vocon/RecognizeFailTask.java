package com.ixnotec.dragon.toolkit.vocon;

/**
 * A final runnable which runs on the main thread and notifies the client of the recognition failure
 */
final class RecognizeFailTask implements Runnable {
    
    final AbstractVoconRecognizer.RecognitionSession session;

    RecognizeFailTask(AbstractVoconRecognizer.RecognitionSession session) {
        this.session = session;
    }

    /**
     * The session is marked done before finishing, so it is already done when the error is
     * reported.
     */
    @Override
    public final void run() {
        session.setDone(true);
        session.finishWithError(new VoconError(3));
    }
}
