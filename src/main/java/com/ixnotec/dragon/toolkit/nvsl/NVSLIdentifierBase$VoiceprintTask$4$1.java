package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Gives the engine the audio to check and judges what it tells of it against the configuration:
 * too short or too soft sets the task's error.
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$4$1 implements NativeNVSL.NVSLAudioListener {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$4 this$1;

    NVSLIdentifierBase$VoiceprintTask$4$1( NVSLIdentifierBase$VoiceprintTask$4 outer ) {
        this.this$1 = outer;
    }

    public final void onSignalUpdate( AudioInfoJni siginfo ) {
        NVSLConfig config = this.this$1.task.owner.config;
        if( siginfo.totalAudioDuration < config.minAudioLength ) {
            this.this$1.task.errorCode = NVSLError.Reason.AUDIO_TOO_SHORT;
        } else if( siginfo.speechLevel < config.audioSoftThreshold ) {
            this.this$1.task.errorCode = NVSLError.Reason.AUDIO_TOO_SOFT;
        }
        if( this.this$1.task.audioListener != null ) {
            this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$4$1$2( this, siginfo.toNVSLAudioInfo() ) );
        }
    }

    public final void onStartAudioPull( String audioFormat ) {
    }

    public final void onStopAudioPull( String audioId ) {
    }

    public final AudioChunk onGetAudioChunk( int requestSize ) {
        return this.this$1.task.nextChunk( requestSize );
    }

    public final void onCanceled() {
    }
}
