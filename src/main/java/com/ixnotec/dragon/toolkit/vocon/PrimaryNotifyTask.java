package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Relays the engine's events of a recognition to its session, on the recognizer's handler. The
 * engine calls it on its own thread.
 */
final class PrimaryNotifyTask implements NativeVocon.RecognitionListener {

    final AbstractVoconRecognizer.RecognitionTask primaryTask;

    PrimaryNotifyTask(AbstractVoconRecognizer.RecognitionTask primaryTask) {
        this.primaryTask = primaryTask;
    }

    @Override
    public void onSignalUpdate(int level) {
        this.primaryTask.recognizer.handler.post(new ProgressUpdateTask(this, level));
    }

    @Override
    public void onSignalWarning(int warning) {
        this.primaryTask.recognizer.handler.post(new WarningDispatchTask(this, warning));
    }

    @Override
    public void onStartOfSpeech() {
        final AbstractVoconRecognizer.RecognitionSession session = this.primaryTask.session;
        this.primaryTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.finished && session.speechListener != null) {
                    session.speechListener.onStartOfSpeech();
                }
            }
        });
    }

    @Override
    public void onEndOfSpeech() {
        final AbstractVoconRecognizer.RecognitionSession session = this.primaryTask.session;
        this.primaryTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.finished && session.speechListener != null) {
                    session.speechListener.onEndOfSpeech();
                }
            }
        });
    }

    @Override
    public void onRecognitionResult(String string) {
        final AbstractVoconRecognizer.RecognitionSession session = this.primaryTask.session;
        final VoconResult result = session.createResult(string);
        this.primaryTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                session.deliverResult(result);
            }
        });
    }

    @Override
    public void onCanceled() {
        this.primaryTask.recognizer.handler.post(new DisconnectErrorTask(this));
    }

    @Override
    public boolean onHasAudioChunk() {
        return this.primaryTask.session.hasAudioChunk();
    }

    @Override
    public AudioChunk onGetAudioChunk(int size) {
        return this.primaryTask.session.nextAudioChunk(size);
    }

    @Override
    public void onStartAudioPull() {
    }

    @Override
    public void onStopAudioPull() {
        this.primaryTask.recognizer.handler.post(new DisconnectAudioTask(this));
    }
}
