package com.ixnotec.dragon.toolkit.nvsl;

/*package*/final class NVSLIdentifierBase$VoiceprintTask$4$3 implements Runnable {
    final /*synthetic*/NVSLIdentifierBase$VoiceprintTask$4 this$1;

    NVSLIdentifierBase$VoiceprintTask$4$3( NVSLIdentifierBase$VoiceprintTask$4 outer ) {
        this.this$1 = outer;
    }

    /**
     * Error 10 is reported when the voiceprint already holds its maximum number of audio segments.
     */
    public final void run() {
        this.this$1.task.notifyFailure( new NVSLError( 10 ) );
    }
}
