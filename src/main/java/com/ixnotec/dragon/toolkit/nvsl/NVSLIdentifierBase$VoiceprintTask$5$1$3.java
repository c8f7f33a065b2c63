package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$5$1$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$5$1 this$2;

    NVSLIdentifierBase$VoiceprintTask$5$1$3( NVSLIdentifierBase$VoiceprintTask$5$1 outer ) {
        this.this$2 = outer;
    }

    /**
     * Same teardown as the sibling: stop and drop the recorder once, then disconnect.
     */
    public final void run() {
        if( this.this$2.this$1.task.recorder != null ) {
            this.this$2.this$1.task.recorder.stopRecording();
            this.this$2.this$1.task.recorder = null;
        }
        this.this$2.this$1.task.disconnectAudioSource();
    }
}
