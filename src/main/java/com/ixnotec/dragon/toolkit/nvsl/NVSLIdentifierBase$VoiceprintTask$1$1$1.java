package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$1$1$1 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$1$1 this$2;

    NVSLIdentifierBase$VoiceprintTask$1$1$1( NVSLIdentifierBase$VoiceprintTask$1$1 outer ) {
        this.this$2 = outer;
    }

    /**
     * Posted to the handler so the audio source is disconnected on the handler's thread.
     */
    public final void run() {
        this.this$2.this$1.task.disconnectAudioSource();
    }
}
