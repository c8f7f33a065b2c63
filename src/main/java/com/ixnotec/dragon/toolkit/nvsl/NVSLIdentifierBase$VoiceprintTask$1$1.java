package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Gives the engine the identification audio and passes on what it tells of it.
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$1 implements NativeNVSL.NVSLAudioListener {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1 this$1;

    NVSLIdentifierBase$VoiceprintTask$1$1( NVSLIdentifierBase$VoiceprintTask$1 outer ) {
        this.this$1 = outer;
    }

    public final void onSignalUpdate( AudioInfoJni siginfo ) {
        if( this.this$1.task.audioListener != null ) {
            this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$1$1$2( this, siginfo.toNVSLAudioInfo() ) );
        }
    }

    public final void onStartAudioPull( String audioFormat ) {
    }

    public final void onStopAudioPull( String audioId ) {
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$1$1$1( this ) );
    }

    public final AudioChunk onGetAudioChunk( int requestSize ) {
        return this.this$1.task.nextChunk( requestSize );
    }

    public final void onCanceled() {
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$1$1$3( this ) );
    }
}
