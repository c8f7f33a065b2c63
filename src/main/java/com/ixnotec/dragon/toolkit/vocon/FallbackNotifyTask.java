package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Relays the engine's events of a single-context recognition to the task's listener and session, on
 * the recognizer's handler. The engine calls it on its own thread.
 */
final class FallbackNotifyTask implements NativeVocon.RecognitionListener {

    final AbstractVoconRecognizer.RecognitionTask fallbackTask;

    FallbackNotifyTask(AbstractVoconRecognizer.RecognitionTask fallbackTask) {
        this.fallbackTask = fallbackTask;
    }

    @Override
    public void onSignalUpdate(int level) {
        if (this.fallbackTask.session.listener != null) {
            this.fallbackTask.recognizer.handler.post(new FallbackProgressTask(this, level));
        }
    }

    @Override
    public void onSignalWarning(int warning) {
        if (this.fallbackTask.session.listener != null) {
            this.fallbackTask.recognizer.handler.post(new FallbackWarningTask(this, warning));
        }
    }

    @Override
    public void onStartOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onRecognitionResult(String string) {
        final AbstractVoconRecognizer.RecognitionSession session = this.fallbackTask.session;
        final FallbackResultTask resultTask = new FallbackResultTask(this, session.createResult(string));
        this.fallbackTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (session.countResult()) {
                    resultTask.run();
                }
            }
        });
    }

    @Override
    public void onCanceled() {
        final AbstractVoconRecognizer.RecognitionSession session = this.fallbackTask.session;
        final FallbackErrorTask errorTask = new FallbackErrorTask(this);
        this.fallbackTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!session.finished) {
                    session.finished = true;
                    session.setDone(true);
                    session.disconnectAudioSource();
                    errorTask.run();
                }
            }
        });
    }

    @Override
    public boolean onHasAudioChunk() {
        return this.fallbackTask.session.hasAudioChunk();
    }

    @Override
    public AudioChunk onGetAudioChunk(int size) {
        return this.fallbackTask.session.nextAudioChunk(size);
    }

    @Override
    public void onStartAudioPull() {
    }

    @Override
    public void onStopAudioPull() {
        final AbstractVoconRecognizer.RecognitionSession session = this.fallbackTask.session;
        this.fallbackTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                session.disconnectAudioSource();
            }
        });
    }
}
