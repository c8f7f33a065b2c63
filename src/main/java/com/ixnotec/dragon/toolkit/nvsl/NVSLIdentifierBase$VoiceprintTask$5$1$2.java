package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$5$1$2 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$5$1 this$2;

    NVSLIdentifierBase$VoiceprintTask$5$1$2( NVSLIdentifierBase$VoiceprintTask$5$1 outer ) {
        this.this$2 = outer;
    }

    /**
     * Stops the recorder before disconnecting, the opposite order from the enrollment teardown.
     */
    public final void run() {
        if( this.this$2.this$1.task.recorder != null ) {
            this.this$2.this$1.task.recorder.stopRecording();
            this.this$2.this$1.task.recorder = null;
        }

        this.this$2.this$1.task.disconnectAudioSource();
    }

}
