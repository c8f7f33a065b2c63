package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;

/**
 * Gives the engine the audio of the segment files it asks for while enrolling: each file is played
 * into the task by a recorder made on the handler.
 */
/*package*/final class NVSLIdentifierBase$VoiceprintTask$3$1 implements NativeNVSL.NVSLAudioListener {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$3 this$1;

    NVSLIdentifierBase$VoiceprintTask$3$1( NVSLIdentifierBase$VoiceprintTask$3 outer ) {
        this.this$1 = outer;
    }

    public final void onSignalUpdate( AudioInfoJni siginfo ) {
    }

    public final void onStartAudioPull( String fileName ) {
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$3$1$1( this, fileName ) );
    }

    public final void onStopAudioPull( String audioId ) {
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$3$1$2( this ) );
    }

    public final AudioChunk onGetAudioChunk( int requestSize ) {
        return this.this$1.task.nextChunk( requestSize );
    }

    public final void onCanceled() {
        this.this$1.task.owner.handler.post( new NVSLIdentifierBase$VoiceprintTask$3$1$3( this ) );
    }
}
