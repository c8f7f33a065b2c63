package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$1$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1$1 this$2;

    final /*synthetic*/NVSLAudioInfo val$info;

    NVSLIdentifierBase$VoiceprintTask$1$1$2( NVSLIdentifierBase$VoiceprintTask$1$1 outer, NVSLAudioInfo i ) {
        this.this$2 = outer;
        this.val$info = i;
    }

    /**
     * Forwards the audio info to the task's audio listener on the handler's thread.
     */
    public final void run() {
        this.this$2.this$1.task.audioListener.onUpdate( this.val$info );
    }
}
