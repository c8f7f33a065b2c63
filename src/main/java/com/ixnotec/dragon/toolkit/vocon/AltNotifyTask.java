package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Relays the engine's events of a speech detection to its session, on the recognizer's handler.
 * The engine calls it on its own thread; speech detection gives no results, it ends when the
 * engine stops pulling audio.
 */
final class AltNotifyTask implements NativeVocon.RecognitionListener {

    final AbstractVoconRecognizer.RecognitionTask altTask;

    AltNotifyTask(AbstractVoconRecognizer.RecognitionTask altTask) {
        this.altTask = altTask;
    }

    @Override
    public void onSignalUpdate(int level) {
        this.altTask.recognizer.handler.post(new AltProgressUpdateTask(this, level));
    }

    @Override
    public void onSignalWarning(int warning) {
        this.altTask.recognizer.handler.post(new AltWarningDispatchTask(this, warning));
    }

    @Override
    public void onStartOfSpeech() {
        final AbstractVoconRecognizer.RecognitionSession session = this.altTask.session;
        this.altTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.finished) {
                    session.speechListener.onStartOfSpeech();
                }
            }
        });
    }

    @Override
    public void onEndOfSpeech() {
        final AbstractVoconRecognizer.RecognitionSession session = this.altTask.session;
        this.altTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.finished) {
                    session.speechListener.onEndOfSpeech();
                }
            }
        });
    }

    @Override
    public void onRecognitionResult(String string) {
    }

    @Override
    public void onCanceled() {
        this.altTask.recognizer.handler.post(new AltDisconnectErrorTask(this));
    }

    @Override
    public boolean onHasAudioChunk() {
        return this.altTask.session.hasAudioChunk();
    }

    @Override
    public AudioChunk onGetAudioChunk(int size) {
        return this.altTask.session.nextAudioChunk(size);
    }

    @Override
    public void onStartAudioPull() {
    }

    @Override
    public void onStopAudioPull() {
        final AbstractVoconRecognizer.RecognitionSession session = this.altTask.session;
        this.altTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                session.finished = true;
                session.setDone(true);
                session.disconnectAudioSource();
            }
        });
    }
}
