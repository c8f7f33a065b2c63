package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$1$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1$1 this$2;

    NVSLIdentifierBase$VoiceprintTask$1$1$3( NVSLIdentifierBase$VoiceprintTask$1$1 outer ) {
        this.this$2 = outer;
    }

    /**
     * Disconnects the audio source on the handler's thread.
     */
    public final void run() {
        this.this$2.this$1.task.disconnectAudioSource();
    }
}
