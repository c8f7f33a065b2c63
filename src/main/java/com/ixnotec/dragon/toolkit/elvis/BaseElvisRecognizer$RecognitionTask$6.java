package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Feeds the chunks its session's source holds to the engine, on the worker, and acts on the
 * engine's replies: 1 speech started, 2 speech ended (a wake-up phrase heard, in wake-up mode),
 * 3 and 4 the command after a wake-up phrase started and ended; other replies above 2 end the
 * session. Sound levels go to the energy listener.
 */
final class BaseElvisRecognizer$RecognitionTask$6 implements Runnable
{
    final BaseElvisRecognizer.RecognitionTask task;

    BaseElvisRecognizer$RecognitionTask$6(final BaseElvisRecognizer.RecognitionTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        final ElvisEngine engine = this.task.recognizer.engine;
        for (AudioChunk chunk : this.task.audioSource.getAllAudioChunksForSink(this.task)) {
            if (this.task.finished || chunk.audioShorts == null) {
                return;
            }
            final int reply;
            switch (this.task.sessionType) {
                case ENDPOINTING:
                    reply = engine.writeSamples(chunk.audioShorts);
                    break;
                case WAKEUP:
                    reply = engine.feedAudioAt(chunk.audioShorts, chunk.audioEndTimestamp);
                    break;
                default:
                    reply = engine.feedAudio(chunk.audioShorts);
                    break;
            }
            if (this.task.energyListener != null) {
                this.task.recognizer.handler.post(new BaseElvisRecognizer$RecognitionTask$6$3(this, engine.getState(),
                        this.task.speaking || reply == 1));
            }
            if (this.task.sessionType == BaseElvisRecognizer.SessionType.WAKEUP) {
                if (reply == 2) {
                    this.task.recognizer.handler.post(new BaseElvisRecognizer$RecognitionTask$6$1(this,
                            engine.finishRecognition(this.task.seamless)));
                    if (!this.task.seamless) {
                        // The wake-up result is given; the session ends without another.
                        this.task.abort = true;
                        new BaseElvisRecognizer$RecognitionTask$5(this.task, true).run();
                        return;
                    }
                } else if (reply == 3) {
                    this.task.recognizer.handler.post(new BaseElvisRecognizer$RecognitionTask$6$2(this,
                            engine.finishRecognition(true)));
                } else if (reply == 4) {
                    new BaseElvisRecognizer$RecognitionTask$5(this.task, false).run();
                    return;
                }
                continue;
            }
            if (reply == 1 && !this.task.speaking) {
                this.task.speaking = true;
                this.task.postSpeech(true);
            } else if (reply >= 2) {
                if (this.task.speaking) {
                    this.task.postSpeech(false);
                }
                new BaseElvisRecognizer$RecognitionTask$5(this.task, false).run();
                return;
            }
        }
    }
}
