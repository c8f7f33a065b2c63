package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$3$1$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$3$1 this$2;

    NVSLIdentifierBase$VoiceprintTask$3$1$2( NVSLIdentifierBase$VoiceprintTask$3$1 outer ) {
        this.this$2 = outer;
    }

    /**
     * Disconnects before stopping the recorder. Clearing recorder makes a second stop a no-op.
     */
    public final void run() {
        this.this$2.this$1.task.disconnectAudioSource();
        if( this.this$2.this$1.task.recorder != null ) {
            this.this$2.this$1.task.recorder.stopRecording();
            this.this$2.this$1.task.recorder = null;
        }
    }
}
