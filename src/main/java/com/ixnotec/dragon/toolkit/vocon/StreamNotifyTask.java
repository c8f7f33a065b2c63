package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Relays the engine's events of a wakeup session to the task's listener and session, on
 * the recognizer's handler. The engine calls it on its own thread.
 */
final class StreamNotifyTask implements NativeVocon.RecognitionListener {

    final AbstractVoconRecognizer.RecognitionTask streamTask;

    StreamNotifyTask(AbstractVoconRecognizer.RecognitionTask streamTask) {
        this.streamTask = streamTask;
    }

    @Override
    public void onSignalUpdate(int level) {
        if (this.streamTask.session.listener != null) {
            this.streamTask.recognizer.handler.post(new StreamProgressTask(this, level));
        }
    }

    @Override
    public void onSignalWarning(int warning) {
        if (this.streamTask.session.listener != null) {
            this.streamTask.recognizer.handler.post(new StreamWarningTask(this, warning));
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
        final AbstractVoconRecognizer.RecognitionSession session = this.streamTask.session;
        final StreamResultTask resultTask = new StreamResultTask(this, session.createResult(string));
        this.streamTask.recognizer.handler.post(new Runnable() {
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
        final AbstractVoconRecognizer.RecognitionSession session = this.streamTask.session;
        final StreamErrorTask errorTask = new StreamErrorTask(this);
        this.streamTask.recognizer.handler.post(new Runnable() {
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
        return this.streamTask.session.hasAudioChunk();
    }

    @Override
    public AudioChunk onGetAudioChunk(int size) {
        return this.streamTask.session.nextAudioChunk(size);
    }

    @Override
    public void onStartAudioPull() {
    }

    @Override
    public void onStopAudioPull() {
        final AbstractVoconRecognizer.RecognitionSession session = this.streamTask.session;
        this.streamTask.recognizer.handler.post(new Runnable() {
            @Override
            public void run() {
                session.disconnectAudioSource();
            }
        });
    }
}
